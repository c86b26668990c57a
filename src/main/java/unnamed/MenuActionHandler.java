/*
 * Dispatches menu events. handleEvent first plays a click sound for events of kind 0: sound 3 for
 * action ids 63, 41 and 42, sound 4 for 28, and sound 5 otherwise. It then switches on the action
 * id to drive screens and game state. Most cases either start transition 46115 and open another
 * screen or confirmation prompt, or run the event's parent screen and change the Effects state.
 * Many cases cast event.parent or the event itself to a specific screen or widget type, so each id
 * must only come from that kind of source, or a ClassCastException follows.
 */
package unnamed;

import game.Main;

public final class MenuActionHandler implements ConfigTables, IdTables, Listener {

	public final void handleEvent(Actor2 event) {
		String s = null;
		if (event.kind == 0) {
			if (event.actionId == 63 || event.actionId == 41 || event.actionId == 42) {
				Effects.soundPlayer.play(3, 0);
			}
			else if (event.actionId == 28) {
				Effects.soundPlayer.play(4, 0);
			}
			else {
				Effects.soundPlayer.play(5, 0);
			}
		}
		
		switch (event.actionId) {
		// Slot ids 100 to 106 go to the slot menu as the raw action id, not as an index.
		case 100: case 101: case 102: case 103: case 104: case 105: case 106:
			((SaveSlotMenu)event.parent).selectSlot(event.actionId);
			break;
		case 51:
			ListPanel list = (ListPanel)event;
			// Nothing happens when the list's selected index already equals
			// ScreenManager.helpSection.
			if (ScreenManager.helpSection == list.getSelectedIndex())
				break;
			((MenuScreen2)event.parent).selectCategory(list.getSelectedIndex());
			break;
		case 52: case 53: case 54: case 55:
			list = (ListPanel)event;
			((MenuScreen2)event.parent).updateSelection(list.getSelectedIndex());
			break;
		case 12:
			ScreenManager.startTransition(46115);
			MenuScreen.showScreen(31);
			break;
		case 21:
			ScreenManager.startTransition(46115);
			Effects.enterMode(4);
			break;
		case 27:
			ScreenManager.runScreen((MenuScreen4)event.parent);
			MenuScreen.showPrompt(7);
			break;
		case 28: {
			// The parent's screen type is captured first and decides the follow-up: type 4
			// restores MenuScreen.returnScreen, and type 8 flushes game progress.
			int type = event.parent.screenType;
			ScreenManager.stopTransition();
			ScreenManager.runScreen((MenuScreen4)event.parent);
			if (type == 4) {
				Effects.setState(MenuScreen.returnScreen);
			}
			if (type == 8) {
				GameProgress.instance.flush();
			}
			break;
		}
		case 22: case 23: case 24: case 25:
			((ProfileMenu)event.parent).setSelectedIndex(event.actionId);
			break;
		case 26:
			ProfileMenu lbl = (ProfileMenu)event.parent;
			// The selected item's text is the id used to find the profile; with no selected item,
			// the case ends without changes.
			MenuItem2 item = (MenuItem2)lbl.getItem(lbl.getSelectedIndex());
			if (item == null) break;
			String nickname = item.getText();
			ScreenManager.runScreen((MenuScreen4)event.parent);
			MenuScreen.profileIndex = SaveSlots.indexOfId(nickname);
			String[] names = SaveSlots.getTitles();
			// The prompt formats the chosen profile's title into the translated delete question.
			MenuScreen.showScreen(7, 7, BitmapFont2.format(GameData.translate("kdProfileDeleteQ"), new Object[] {names[MenuScreen.profileIndex]}), 65, false);
			break;
		case 63:
			lbl = (ProfileMenu)event.parent;
			item = (MenuItem2)lbl.getItem(lbl.getSelectedIndex());
			if (item == null) break;
			nickname = item.getText();
			int profileIdx = SaveSlots.indexOfId(nickname);
			// Switches to the profile found by the selected item's text, and shows the language
			// menu only when singleChoice is set.
			SaveSlots.switchTo(profileIdx);
			
			ScreenManager.stopTransition();
			ScreenManager.runScreen((MenuScreen4)event.parent);
			if (ScreenManager.singleChoice) {
				ScreenManager.showMenu(Effects.menuTable);
			}
			break;
		case 20:
			ScreenManager.startTransition(46115);
			MenuScreen.showScreen(28, -1, GameData.translate("kdExitQ"), 65, false);
			break;
		case 30:
			ScreenManager.startTransition(46115);
			// Without slot mode, a load prompt opens, and a pending load is flagged when the
			// parent is screen type 2 or state is 29. In slot mode the slot list opens instead,
			// keyed "mSS" only in state 21 with a save present, and "mCS" otherwise.
			if (!Effects.slotMode) {
				if (event.parent.screenType == 2 || Effects.state == 29) {
					Effects.pendingLoad = true;
				}
				MenuScreen.showScreen(27, 26, GameData.translate("kdLoadQ"), 65, false);
			}
			else {
				s = "mCS";
				if (Effects.state == 21 && Effects.isSaved()) {
					s = "mSS";
				}
				ScreenManager.showLevel(s, true);
			}
			break;
		case 41:
			if ((ScreenManager.mainScreen != null && ScreenManager.mainScreen.screenType == 2) || Effects.state == 29) {
				Effects.pendingLoad = true;
			}
			// Acts only when a screen id is set (not -1). The prompt's second argument is 36 in
			// state 29 and 26 otherwise.
			if (ScreenManager.screenId != -1) {
				ScreenManager.runScreen((MenuScreen4)event.parent);
				MenuScreen.showScreen(27, Effects.state != 29? 26 : 36, GameData.translate("kdLoadQ"), 65, false);
			}
			break;
		case 64:
			ScreenManager.runScreen((MenuScreen4)event.parent);
			ScreenManager.animating = false;
			// State 12 moves to 2 and state 29 moves to 5; any other state is left unchanged.
			if (Effects.state == 12) {
				Effects.setState(2);
			}
			else
			if (Effects.state == 29) {
				Effects.setState(5);
			}
			break;
		case 56:
			if (!Effects.slotMode) break;
			ScreenManager.runScreen(ScreenManager.mainScreen);
			// With a save under "mCS" slot 0, track 87 stops, a pending load is flagged and that
			// save is written; without one, state 12 is entered.
			if (Effects.hasSave("mCS", 0)) {
				Effects.soundPlayer.stopTrack(87);
				Effects.pendingLoad = true;
				Effects.writeSave("mCS", 0);
			}
			else {
				Effects.setState(12);
			}
			break;
		case 13:
			event.finishMove();
			Sound.reset();
			break;
		case 9:
			ScreenManager.runScreen(ScreenManager.mainScreen);
			Effects.setState(28);
			break;
		case 50:
			ScreenManager.startTransition(46115);
			Effects.enterMode(0);
			break;
		case 67:
			ScreenManager.startTransition(46115);
			Effects.enterMode(5);
			break;
		case 31:
			ScreenManager.startTransition(46115);
			// The new-game prompt opens only when cell [1][0] is not in state 2; otherwise only
			// the transition starts.
			if (GameProgress.instance.cells[1][0].getState() != 2) {
				MenuScreen.showScreen(39, 26, GameData.translate("kdNewGameQ"), 65, false);
			}
			break;
		case 32:
			ScreenManager.startTransition(46115);
			MenuScreen.showScreen(48, 26, GameData.translate("kdSynchGameQ"), 65, false);
			break;
		case 2:
			ScreenManager.runScreen(ScreenManager.mainScreen);
			GameMenu.initMenu();
			break;
		case 1:
			ScreenManager.runScreen(ScreenManager.mainScreen);
			Effects.setState(12);
			break;
		case 11:
			ScreenManager.startTransition(46115);
			ScreenManager.showGameMenu();
			break;
		case 37:
			ScreenManager.startTransition(46115);
			if (Effects.isSaved()) {
				// The task text comes from GameMenu when a save exists, or else from the key
				// "sTaskL" plus the current task number.
				MenuScreen.showText(18, GameData.translate("sTaskHead"), GameMenu.getTaskTitle());
			}
			else {
				MenuScreen.showText(18, GameData.translate("sTaskHead"), GameData.translate("sTaskL" + World.currentTask));
			}
			break;
		case 40:
			ScreenManager.startTransition(46115);
			MenuScreen.showScreen(29, 18, GameData.translate("kdExitMissionQ"), 65, false);
			break;
		case 49:
			ScreenManager.startTransition(46115);
			MenuScreen.showScreen(50, 18, GameData.translate("kdRestartLevelQ"), 65, false);
			break;
		case 38:
			Effects.setState(12);
			break;
		case 33: case 34: case 35:
			((MissionResultScreen)event.parent).selectDifficulty(event.actionId);
			break;
		case 4:
			ScreenManager.startTransition(46115);
			ScreenManager.showSplash();
			break;
		case 5:
			ScreenManager.startTransition(46115);
			ScreenManager.showMessage(SaveSlots.getTitles(), false);
			break;
		case 68:
			((SoundOptionsMenu)event.parent).setSelectedIndex(68);
			// The toggle is saved at once, and switching sound off stops all tracks.
			SoundPlayer.soundOn = !SoundPlayer.soundOn;
			GameProgress.savePreferences();
			if (!SoundPlayer.soundOn) {
				Effects.soundPlayer.stopTracks(false);
			}
			break;
		case 69:
			((SoundOptionsMenu)event.parent).setSelectedIndex(69);
			SoundPlayer.musicOn = !SoundPlayer.musicOn;
			GameProgress.savePreferences();
			// Turning music on outside state 21 plays the music for the last state. In state 21 it
			// resumes the world's track at 88 plus its track id when ready, and starts it
			// otherwise. Turning music off stops all tracks.
			if (SoundPlayer.musicOn) {
				if (Effects.state != 21) {
					Effects.playMusic(Effects.lastState);
					break;
				}
				if (World.musicReady) {
					Effects.refresh();
					Effects.soundPlayer.play(88 + World.trackIds[World.trackIndex], 0);
					break;
				}
				World.startTrack();
				break;
			}
			Effects.soundPlayer.stopTracks(false);
			break;
		
		case 14: case 15: case 16: case 17: case 18: case 19: case 76: case 77: {
		    MenuItem2 button;
		    if ((s = ScreenManager.languageCode(event.actionId)) == "") break;
		    int i = -1;
		    // The language code is searched in column 0 of menuTable; an unknown code ends the
		    // case.
		    for (int x = 0; x < Effects.menuTable.length; ++x) {
		    	if (s.equals(Effects.menuTable[x][0])) {
		    		i = x;
		    		break;
			    }
		    }
		    if (i == -1) break;
		    // Only a real change of language updates the flag from column 2, reloads texts and
		    // social networks, flushes progress, restarts the share menu and notifies the
		    // callback.
		    if (ModelStore.getLanguageIndex() != i) {
		    	Effects.setFlag(Effects.menuTable[i][2].equals("1"));
		      	ModelStore.setLanguageIndex(i);
		      	GameData.reset(i);
		      	
		      	SocialNetworkLoader.loadSocialNetworks();
		      	
			    if (GameProgress.instance != null) {
			    	GameProgress.instance.flush();
			    }
			    ShareMenu.start(Main.instance);
			    ShareMenu.setLanguage(Effects.language);
			    if (Effects.callback != null) {
			    	String uid = GameData.getPlayerName();
			    	String backText = GameData.translate("kdBack");
			    	Effects.callback.dispatch(uid, new String[] {backText, ""});
			    }
		    }
		    // Whether or not the language changed, the main screen's item 13, if present, shows
		    // the chosen language's resource and is selected and put in state 4. Sounds and the
		    // main screen's texts are then reloaded.
		    if ((button = (MenuItem2)ScreenManager.mainScreen.getItem(13)) != null) {
			    button.setFrame(0, false, ScreenManager.languageResource(s));
			    button.update();
			    int loc = ScreenManager.mainScreen.indexOfItem(button.actionId);
			    ScreenManager.mainScreen.selectItem(loc);
			    button.setState(4);
		    }
		    Sound.reload();
		    ScreenManager.localizeItems(ScreenManager.mainScreen);
		    break;
		}
		case 57:
		    // Needs a following event with a real action id. The share animation runs instead when
		    // the share menu is active.
		    if (event.next == null || event.next.actionId == -1) break;
		    if (!ShareMenu.isActive()) MenuScreen.showScreen(GameProgress.instance.getBytes(), event.next.actionId);
			else ShareMenu.startAnimation();
		    break;
		case 7:
			ScreenManager.startTransition(46115);
			MenuScreen.showScreen(16);
			break;
		case 36:
			ScreenManager.startTransition(46115);
			if (!Effects.slotMode) {
				MenuScreen.showScreen(26, 18, GameData.translate("kdSaveQ"), 65, false);
			}
			else {
				s = "mSS";
				// Mirrors the load case: the slot list is keyed "mSS" when a save exists and "mCS"
				// otherwise.
				if (!Effects.isSaved()) {
					s = "mCS";
				}
				ScreenManager.showLevel(s, false);
			}
			break;
		case 39:
			ScreenManager.startTransition(46115);
			// The confirmation flag is cleared before the purchase prompt opens, so a fresh answer
			// is required.
			MenuScreen.purchaseConfirmed = false;
			MenuScreen.showScreen(28, 18, GameData.translate("kdPurchaseGoldQ"), 65, false);
			break;
		case 70:
			// Each toggle flips the flag and swaps the button frame to show the new value; hints
			// below do the same with their own frames.
			GameProgress.instance.tutorialDone = !GameProgress.instance.tutorialDone;
			MenuItem mbutton = (MenuItem)event;
			mbutton.setFrame(0, false, GameProgress.instance.tutorialDone ? 46098 : 46097);
			break;
		case 65:
			GameProgress.instance.hintsEnabled = !GameProgress.instance.hintsEnabled;
			mbutton = (MenuItem)event;
			mbutton.setFrame(0, false, GameProgress.instance.hintsEnabled ? 51205 : 51204);
			break;
		case 42:
			if (ScreenManager.screenId != -1) {
				boolean isOccupied = false;
				// An occupied slot asks for confirmation to overwrite it. A free slot is written
				// at once: busy is set and the progress bar emptied, with repaints requested
				// around the copy, and then the return state is restored.
				if (!(isOccupied = Effects.hasSave(ScreenManager.pendingName, ScreenManager.screenId))) {
					ScreenManager.stopTransition();
				}
				ScreenManager.runScreen((MenuScreen4)event.parent);
				if (isOccupied) {
					MenuScreen.showScreen(26, 18, GameData.translate("kdSaveQ"), 65, false);
				}
				else {
					ScreenManager.runScreen(ScreenManager.mainScreen);
					Main.canvas.requestRepaint();
					MenuScreen.busy = true;
					BattleHud.setText((String) null);
					BattleHud.fillPercent = 0;
					Main.canvas.requestRepaint();
					Effects.copySave(ScreenManager.pendingName, ScreenManager.screenId);
					MenuScreen.busy = false;
					Effects.setState(MenuScreen.returnScreen);
				}
			}
			break;
		case 48: case 47: {
		    // Help paging: 47 steps back and 48 forward, wrapping at both ends. With 5 items,
		    // stepping back from 0 gives 4, and stepping forward from 4 gives 0.
		    int step = event.actionId == 47 ? -1 : 1;
		    ScreenManager.helpIndex += step;
		    if (ScreenManager.helpIndex < 0) {
		    	ScreenManager.helpIndex = ScreenManager.helpItems.length - 1;
		    }
		    else if (ScreenManager.helpIndex >= ScreenManager.helpItems.length)
		    	ScreenManager.helpIndex = 0;
		    Button help = (Button)((MenuScreen4)event.parent).getItem(2);
		    help.setText(ScreenManager.getHelpText(ScreenManager.helpIndex), help.font, 3);
		    help = (Button)((MenuScreen4)event.parent).getItem(3);
		    help.setText(ScreenManager.getHelpDesc(ScreenManager.helpIndex), help.font, 3);
		    ImageLabel bg = (ImageLabel)((MenuScreen4)event.parent).getItem(1);
		    bg.setImageFrame(ScreenManager.helpImageId(ScreenManager.helpSection), ScreenManager.helpImageIndex(ScreenManager.helpIndex), 3);
		    break;
		}
		case 45: case 44: case 46: case 43: {
		    // Help sections 43 to 46: reselecting the current section is ignored. Otherwise the
		    // title and description for the current help index are refreshed.
		    if (ScreenManager.helpSection == event.actionId) break;
		    ScreenManager.setHelpSection(event.actionId);
		    Button label = (Button)((MenuScreen4)event.parent).getItem(2);
		    label.setText(ScreenManager.getHelpText(ScreenManager.helpIndex), label.font, 3);
		    label = (Button)((MenuScreen4)event.parent).getItem(3);
		    label.setText(ScreenManager.getHelpDesc(ScreenManager.helpIndex), label.font, 3);
		    break;
		}
		
		case 8:
			// A valid key found for keyB (keyC in case 66) clears the keys, sets Main.running to
			// false and returns early; otherwise state 11 is entered.
			if (Effects.isValid(s = GameProgress.instance.lookupKey(Effects.keyB, 0, 3, 3, 3))) {
				Effects.clearKeys();
				Main.running = false;
				return;
			}
			Effects.setState(11);
			break;
		case 66:
			if (Effects.isValid(s = GameProgress.instance.lookupKey(Effects.keyC, 0, 3, 3, 3))) {
				Effects.clearKeys();
				Main.running = false;
				return;
			}
			Effects.setState(11);
			break;
		case 71:
			// Keys are cleared and Main.running is set to false only when the pending URL opens.
			if (GameCanvas.openUrl(GameProgress.instance.getPendingUrl())) {
				Effects.clearKeys();
				Main.running = false;
			}
			break;
		}
	}

}
