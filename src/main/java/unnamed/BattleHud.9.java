package unnamed;

public final class BattleHud implements AnimationHost {
   public static BitmapFont2 font;
   static int clickCounter;
   public static int screenWidth;
   static int cursorY2;
   static int cursorIndex;
   public static int frameTicks;
   static int dragDelta;
   private static Animation arrowIcon;
   private static Animation detailFrame;
   private static Animation hudBottom;
   public static String statusMessage;
   private static String emptyText = "";
   // per hotspot: x, y, width, height, action id; [6] holds the press or scroll state
   private static int[][] hotspots = new int[32][8];
   private static int hotspotCount = 0;
   static int actionX;
   static int actionY;
   static int actionW;
   static int actionH;
   static Unit activeItem;
   static int screenState = 0;
   static boolean active = false;
   static int menuIndex;
   private static int counterA = 0;

   /**
    * Runs once per frame: advances the three HUD animations, then checks the hotspots registered
    * for the current screen in order. Returns 2 to close the panel, 0 when the frame was consumed
    * or nothing fired, 3 or 4 for those two buttons, 240-243 for the prompt answers, 245 from the
    * build handler and -1 when option 50 is refused in mode 17.
    */
   static int handleInput() {
      // The animations advance even when screenState is 0, so they keep running while no panel is
      // open.
      arrowIcon.nextFrame();
      detailFrame.nextFrame();
      hudBottom.nextFrame();
      if (screenState == 0) {
         return 2;
      } else {
         // In state 18, a unit with category 3, group 1 and kind 12 closes the panel at once,
         // before any hotspot is checked.
         if (activeItem != null && activeItem.category == 3 && activeItem.group == 1 && (activeItem.kind & 255) == 12) {
            switch (screenState) {
               case 18:
                  return 2;
            }
         }

         // With no active item, or an item of kind 6, these states close the panel at once. This
         // early return also guards every later dereference of activeItem in these states. States
         // such as 9, 10 and 14 are not in the list and still reach code that reads activeItem.
         if (activeItem == null || (activeItem.kind & 255) == 6) {
            switch (screenState) {
               case 1:
               case 2:
               case 3:
               case 5:
               case 6:
               case 7:
               case 8:
               case 11:
               case 12:
               case 13:
               case 15:
               case 17:
               case 18:
               case 19:
                  return 2;
            }
         }

         // Only the low byte of kind is the kind code. The second byte (mask 65280) holds a
         // pending action code, set further down.
         if (screenState == 5 || screenState == 11) {
            switch (activeItem.kind & 255) {
               case 11:
               case 12:
                  showItemPanel(activeItem, 20);
                  return 0;
            }
         }

         // Each help dialog is shown once per type. The bit is set in unlockFlags right after the
         // dialog opens, so later visits skip it. Types 40, 42, 45 and 47 have no bit. Mode 17
         // skips all of these dialogs.
         if (screenState == 5 && World.mode != 17) {
            GameProgress progress = GameProgress.instance;
            if (activeItem.typeId == 32 && (progress.unlockFlags & 1) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 1;
            } else if (activeItem.typeId == 33 && (progress.unlockFlags & 2) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 2;
            } else if (activeItem.typeId == 34 && (progress.unlockFlags & 4) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 4;
            } else if (activeItem.typeId == 35 && (progress.unlockFlags & 8) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 8;
            } else if (activeItem.typeId == 36 && (progress.unlockFlags & 16) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 16;
            } else if (activeItem.typeId == 37 && (progress.unlockFlags & 32) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 32;
            } else if (activeItem.typeId == 38 && (progress.unlockFlags & 64) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 64;
            } else if (activeItem.typeId == 39 && (progress.unlockFlags & 128) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 128;
            } else if (activeItem.typeId == 41 && (progress.unlockFlags & 256) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 256;
            } else if (activeItem.typeId == 43 && (progress.unlockFlags & 512) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 512;
            } else if (activeItem.typeId == 44 && (progress.unlockFlags & 1024) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 1024;
            } else if (activeItem.typeId == 46 && (progress.unlockFlags & 2048) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 2048;
            } else if (activeItem.typeId == 48 && (progress.unlockFlags & 4096) == 0) {
               Dialog.showDialog(GameData.translate("sMessageTitle"), GameMenu.getHelpText(activeItem.typeId), 10, 0, true);
               progress.unlockFlags |= 4096;
            }
         }

         // State 11 opens details for every kind except 14 and 17. It does not return, so the
         // hotspots below are still checked in the same frame.
         if (screenState == 11) {
            int kindByte = activeItem.kind & 255;
            if (kindByte != 14 && kindByte != 17) {
               showItemDetails(activeItem);
            }
         } else if (screenState == 6) {
            // Build and shop input is handled only while the touch point is inside the action
            // rectangle actionX/actionY/actionW/actionH.
            if (Effects.overlaps(TouchInput.curX, TouchInput.curY, actionX, actionY, 1, 1, actionW, actionH)) {
               int result = handleBuildInput();
               if (result == 245) {
                  return 245;
               }
            }
         } else if (screenState == 7 && Effects.overlaps(TouchInput.curX, TouchInput.curY, actionX, actionY, 1, 1, actionW, actionH) && handleShopInput() == 2) {
            initDialog2(activeItem);
            return 0;
         }

         // A gold value of -1 marks an actor whose gold entry was already cleared by option 47 or
         // 55. The panel closes instead of showing stale data.
         if (screenState == 10) {
            if (World.selectedActor.gold == -1) {
               return 2;
            }
         } else if (screenState == 9 && World.slotValues[World.selectedSlot] == -1) {
            return 2;
         }

         // The status text is cleared when the touch state was 1 or 2 last frame, except on states
         // 6, 7 and 14.
         if ((TouchInput.prevState == 1 || TouchInput.prevState == 2) && screenState != 6 && screenState != 7 && screenState != 14) {
            statusMessage = "";
         }

         // Every hotspot writes its description into statusMessage before it is handled. With
         // several hotspots, the last one checked wins unless a handler overwrites the text or
         // returns first.
         for (int i = 0; i < hotspotCount; i++) {
            int[] hotspot = hotspots[i];
            int hintKey = hotspot[4];
            statusMessage = describeHotspot(hotspot);
            // hotspot[6] is visual state for most buttons: 0 is idle, 1 is pressed, 2 is disabled,
            // or a small press counter. For scroll hotspots 23 and 108-110 it is a vertical offset
            // that is 0 or less. hotspot[7] is the full content height.
            switch (hintKey) {
               case 1:
                  if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     // A tap counts on release: the pointer was down last frame (prevState != 0)
                     // and is up now (state == 0), with the pointer inside the rectangle.
                     if (TouchInput.prevState != 0 && TouchInput.state == 0) {
                        if (screenState == 6) {
                           showItemPanel(activeItem, 17);
                        } else if (screenState != 14 && screenState != 13) {
                           showItemPanel(activeItem, 12);
                        } else {
                           showItemPanel(activeItem, 16);
                        }

                        Effects.sfx.play(5, 0);
                        return 0;
                     }

                     // The press counter moves by at most one step per frame, between 0 and 2,
                     // which gives a short press-in and release effect.
                     if (TouchInput.state == 0) {
                        if (hotspot[6] > 0) {
                           hotspot[6]--;
                        }
                     } else if (hotspot[6] < 2) {
                        hotspot[6]++;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6]--;
                  }
                  break;
               case 2:
               case 21:
               case 22:
               case 46:
                  if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prevState != 0 && TouchInput.state == 0) {
                        // Both touch states are reset here so that the release is not seen again
                        // by the next hotspot or by the next frame.
                        TouchInput.state = 0;
                        TouchInput.prevState = 0;
                        Effects.sfx.play(5, 0);
                        if (hintKey == 46) {
                           layoutWizardMenu();
                           return 0;
                        }

                        if (hintKey == 22) {
                           enter(activeItem);
                           statusMessage = emptyText;
                           return 0;
                        }

                        if (hintKey == 2) {
                           // In mode 17, the selection is cleared when closing states 9 or 10 on
                           // level indices 9 and 10 (levelIndex - 1 equal to 8 or 9).
                           if (World.mode == 17 && (World.levelIndex - 1 == 8 || World.levelIndex - 1 == 9) && (screenState == 10 || screenState == 9)) {
                              World.clearSelection();
                           }

                           // A slot whose value dropped to 0 is removed when the panel closes, so
                           // no empty slot stays behind.
                           if (screenState == 9 && World.slotValues[World.selectedSlot] == 0) {
                              World.removeSlot(World.selectedSlot);
                           }

                           return 2;
                        }

                        initDialog2(activeItem);
                        return 0;
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] > 0) {
                           hotspot[6]--;
                        }
                     } else if (hotspot[6] < 2) {
                        hotspot[6]++;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6]--;
                  }
                  break;
               case 3:
               case 4:
                  if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     // These buttons have only two visual states: pressed while held, idle
                     // otherwise.
                     hotspot[6] = TouchInput.state == 0 ? 0 : 1;
                     if (TouchInput.state == 0 && TouchInput.prevState != 0) {
                        Effects.sfx.play(5, 0);
                        if (hintKey == 3) {
                           return 3;
                        }

                        if (hintKey == 4) {
                           return 4;
                        }
                     }
                  } else {
                     hotspot[6] = 0;
                  }
                  break;
               case 5:
                  if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prevState != 0 && TouchInput.state == 0) {
                        World.pendingUnit = activeItem;
                        Effects.sfx.play(5, 0);
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] > 0) {
                           hotspot[6]--;
                        }
                     } else if (hotspot[6] < 2) {
                        hotspot[6]++;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6]--;
                  }
                  break;
               case 13:
               case 14:
               case 15:
               case 28:
               case 29:
               case 30:
               case 31:
               case 43:
               case 47:
               case 48:
               case 49:
               case 50:
               case 52:
               case 53:
               case 54:
               case 55:
               case 57:
               case 58:
               case 60:
               case 61:
               case 62:
               case 80:
               case 81:
               case 82:
               case 83:
               case 84:
               case 85:
               case 111:
               case 240:
               case 241:
               case 242:
               case 243:
                  if (Effects.overlaps(
                     TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3]
                  )) {
                     hotspot[6] = TouchInput.state == 0 ? 0 : 1;
                     if (TouchInput.state == 0 && TouchInput.prevState != 0) {
                        // Prompt answers 240/242 play sound 3 and 241/243 play sound 4. All other
                        // buttons play sound 5.
                        if (hintKey != 242 && hintKey != 243 && hintKey != 240 && hintKey != 241) {
                           Effects.sfx.play(5, 0);
                        } else if (hintKey != 242 && hintKey != 240) {
                           if (hintKey == 243 || hintKey == 241) {
                              Effects.sfx.play(4, 0);
                           }
                        } else {
                           Effects.sfx.play(3, 0);
                        }

                        switch (hintKey) {
                           case 13:
                              enter2(activeItem, 0);
                              return 0;
                           case 14:
                              enter2(activeItem, 1);
                              return 0;
                           case 15:
                              enter2(activeItem, 2);
                              return 0;
                           case 28:
                              // Pressing the menu button that is already open and active closes
                              // it. Pressing any other one switches to it through setMode.
                              if (menuIndex == 0 && active) {
                                 active = false;
                              } else {
                                 setMode(0);
                              }
                              break;
                           case 29:
                              if (menuIndex == 1 && active) {
                                 active = false;
                              } else {
                                 setMode(1);
                              }
                              break;
                           case 43:
                              TouchInput.state = 0;
                              TouchInput.prevState = 0;
                              layoutWizardMenu();
                              World.openScreen(3);
                              return 0;
                           case 47:
                           case 55:
                              // Slot mode works on World.slotValues[selectedSlot]. Otherwise it
                              // works on World.selectedActor. Option 47 returns the stored gold to
                              // totalGold before removing it; option 55 removes it without a
                              // refund.
                              if (World.slotMode) {
                                 if (hintKey == 47) {
                                    World.totalGold += World.slotValues[World.selectedSlot];
                                 }

                                 World.removeSlot(World.selectedSlot);
                              } else {
                                 if (hintKey == 47) {
                                    World.totalGold = World.totalGold + World.selectedActor.gold;
                                 }

                                 // Setting gold to -1 before unlinking is the marker that the
                                 // state-10 check at the top tests for.
                                 World.selectedActor.gold = -1;
                                 World.itemChain.removeItem(World.selectedActor);
                                 World.selectedActor = null;
                              }

                              TouchInput.tapped = false;
                              return 2;
                           case 48:
                              layoutCityPanel();
                              return 0;
                           case 49:
                              Effects.pendingScreen = 24;
                              break;
                           case 50:
                              // In mode 17, this option is blocked before level index 9 or while
                              // World.pending > 0. The caller receives -1.
                              if (World.mode == 17 && (World.levelIndex < 9 || World.pending > 0)) {
                                 return -1;
                              }

                              Effects.pendingScreen = 25;
                              break;
                           case 52:
                              if (World.slotMode) {
                                 // Gold moves between the pool and the selected slot or actor in
                                 // steps of 100. A step happens only when the source holds at
                                 // least 100, so neither side goes below zero.
                                 if (World.totalGold >= 100) {
                                    World.slotValues[World.selectedSlot] += 100;
                                    World.totalGold -= 100;
                                 }
                              } else if (World.totalGold >= 100) {
                                 World.selectedActor.gold += 100;
                                 World.totalGold -= 100;
                              }
                              break;
                           case 53:
                              if (World.slotMode) {
                                 if (World.slotValues[World.selectedSlot] >= 100) {
                                    World.slotValues[World.selectedSlot] -= 100;
                                    World.totalGold += 100;
                                 }
                              } else if (World.selectedActor.gold >= 100) {
                                 World.selectedActor.gold -= 100;
                                 World.totalGold += 100;
                              }
                              break;
                           case 54:
                              if (World.slotMode) {
                                 collectById(World.selectedSlot);
                                 setMode(4);
                              } else {
                                 collectLinked((Actor)World.selectedActor);
                                 setMode(3);
                              }
                              return 0;
                           case 57:
                              // priceA and priceB rise only while totalGold covers the new value,
                              // and fall only while they are at least 100. For example, with
                              // totalGold 250 and priceA 200, the next press is refused because
                              // 300 > 250.
                              if (World.totalGold >= World.priceA + 100) {
                                 World.priceA += 100;
                              }
                              break;
                           case 58:
                              if (World.priceA >= 100) {
                                 World.priceA -= 100;
                              }
                              break;
                           case 60:
                              if (World.totalGold >= World.priceB + 100) {
                                 World.priceB += 100;
                              }
                              break;
                           case 61:
                              if (World.priceB >= 100) {
                                 World.priceB -= 100;
                              }
                              break;
                           case 62:
                              if (World.mode == 17
                                 && (World.levelIndex - 1 == 8 || World.levelIndex - 1 == 9)
                                 && (screenState == 10 || screenState == 9)) {
                                 World.clearSelection();
                              }

                              if (screenState == 10) {
                                 Effects.sfx.play(7, 0);
                                 return 2;
                              } else {
                                 if (screenState != 9) {
                                    return 2;
                                 }

                                 if (World.slotValues[World.selectedSlot] == 0) {
                                    World.removeSlot(World.selectedSlot);
                                    return 2;
                                 }

                                 Effects.sfx.play(7, 0);
                                 return 2;
                              }
                           case 80:
                              statusMessage = GameData.translate("shortTxtMinDelivery");
                              break;
                           case 81:
                              // flags and speedLevel change in steps of 25 and are clamped to
                              // 0..1000. For example, 990 + 25 becomes 1000.
                              activeItem.flags += 25;
                              if (activeItem.flags > 1000) {
                                 activeItem.flags = 1000;
                              }

                              statusMessage = GameData.translate("shortTxtMinDelivery");
                              break;
                           case 82:
                              activeItem.flags -= 25;
                              if (activeItem.flags < 0) {
                                 activeItem.flags = 0;
                              }

                              statusMessage = GameData.translate("shortTxtMinDelivery");
                              break;
                           case 83:
                              statusMessage = GameData.translate("shortTxtMinCollecting");
                              break;
                           case 84:
                              activeItem.speedLevel += 25;
                              if (activeItem.speedLevel > 1000) {
                                 activeItem.speedLevel = 1000;
                              }

                              statusMessage = GameData.translate("shortTxtMinCollecting");
                              break;
                           case 85:
                              activeItem.speedLevel -= 25;
                              if (activeItem.speedLevel < 0) {
                                 activeItem.speedLevel = 0;
                              }

                              statusMessage = GameData.translate("shortTxtMinCollecting");
                              break;
                           case 111:
                              if (menuIndex == 5 && active) {
                                 active = false;
                              } else {
                                 setMode(5);
                              }
                              break;
                           case 240:
                              return 240;
                           case 241:
                              return 241;
                           case 242:
                              return 242;
                           case 243:
                              return 243;
                        }
                     }
                  } else {
                     hotspot[6] = 0;
                  }
                  break;
               case 16:
               case 17:
               case 18:
                  if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prevState != 0 && TouchInput.state == 0) {
                        Effects.sfx.play(5, 0);
                        if (hintKey == 18) {
                           // Types 51-53 and kinds 12, 6 and 11 cannot open the award dialog. The
                           // 1048576 test compares a value masked to 255, so it can never match.
                           if (activeItem.typeId == 51
                              || activeItem.typeId == 52
                              || activeItem.typeId == 53
                              || (activeItem.kind & 255) == 12
                              || (activeItem.kind & 255) == 6
                              || (activeItem.kind & 255) == 11
                              || (activeItem.kind & 255) == 1048576) {
                              return 0;
                           }

                           World.selectedActor = activeItem;
                           // The actor is added to itemChain only when it is not already in it, so
                           // the chain never holds the same actor twice.
                           ItemChain node = World.itemChain.findNode(World.selectedActor);
                           if (node == null) {
                              World.itemChain.addItem(World.selectedActor);
                           }

                           World.slotMode = false;
                           layoutBuildMenu();
                           Effects.pendingScreen = 22;
                           // valueString is built here but never used afterwards.
                           String valueString = "SET AWARD ATACK DIALOG SET... size: " + World.itemChain.size();
                        } else if (hintKey == 16) {
                           if (World.mode == 17 && World.levelIndex <= 13) {
                              return 0;
                           }

                           enter(activeItem);
                        } else if (hintKey == 17 && World.lastTarget != null) {
                           // A category-1 unit of the last target's group, other than variant 53,
                           // gets prompt 19. A category-3 unit of that group gets prompt 18. Any
                           // other unit gets no prompt.
                           if (activeItem.category != 1 || activeItem.group != World.lastTarget.group || ((Actor)activeItem).variant == 53) {
                              if (activeItem.category == 3 && activeItem.group == World.lastTarget.group) {
                                 showPrompt(
                                    GameMenu.getShortHelpText(activeItem.typeId),
                                    18,
                                    GameData.translate("iQstDstr"),
                                    240,
                                    241,
                                    false
                                 );
                              }
                           } else {
                              showPrompt(
                                 GameMenu.getShortHelpText(activeItem.typeId),
                                 19,
                                 GameData.translate("iQstDism"),
                                 240,
                                 241,
                                 false
                              );
                              Effects.sfx.play(5, 0);
                           }
                        }

                        return 0;
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] > 0) {
                           hotspot[6]--;
                        }
                     } else if (hotspot[6] < 2) {
                        hotspot[6]++;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6]--;
                  }
                  break;
               case 23:
                  if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3]) && TouchInput.state != 0) {
                     // This local shadows the static dragDelta field. The field is not changed
                     // here.
                     int dragDelta = TouchInput.curY - TouchInput.prevY;
                     // The scroll offset stays between (viewport height - content height) and 0.
                     // For example, height 100 and content 250 give a range of -150..0.
                     int newValue = hotspot[6] + dragDelta;
                     if (newValue > 0) {
                        newValue = 0;
                     }

                     int maxDelta = hotspot[3] - hotspot[7];
                     if (newValue < maxDelta) {
                        newValue = maxDelta;
                     }

                     hotspot[6] = newValue;
                  }
                  break;
               case 25:
               case 27:
                  // Hotspot 27 stays inactive for type 33 while the world scroll is exactly (0,0).
                  if (hintKey == 27 && activeItem.typeId == 33 && World.scrollX == 0 && World.scrollY == 0) {
                     break;
                  }

                  if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prevState != 0 && TouchInput.state == 0) {
                        Effects.sfx.play(5, 0);
                        TouchInput.state = 0;
                        TouchInput.prevState = 0;
                        hotspot[6] = 0;
                        if (World.heroCount >= World.heroCapacity) {
                           statusMessage = GameData.translate("shortTxtMaxHeroes");
                        } else if (activeItem.queuedCount >= activeItem.queueCapacity) {
                           statusMessage = GameData.translate("shortTxtMaxGuildHeroes");
                        } else if ((activeItem.kind & 255) == 7
                           || (activeItem.kind & 255) == 16
                           || (activeItem.kind & 255) == 15
                           || (activeItem.kind & 255) == 19
                           || (activeItem.kind & 255) == 18) {
                           // Second-byte codes: 256 marks a purchase through hotspot 25, 512
                           // through 27, 768 through 34, 1024 through 35, and 4096-6400 are
                           // building states. A purchase is only allowed while the second byte is
                           // 0, so only one action is pending at a time.
                           if ((activeItem.kind & 65280) == 0 && activeItem.queuedCount < activeItem.queueCapacity) {
                              int price = hintKey == 25 ? GameMenu.getBuildCost(activeItem.typeId) : GameMenu.getExtraCost(activeItem.typeId);
                              if (World.totalGold >= price) {
                                 World.totalGold -= price;
                                 int bits = hintKey == 25 ? 256 : 512;
                                 // -65281 is ~0xFF00. It clears the second byte of kind, and the
                                 // OR then sets the new code there while keeping the other bits.
                                 activeItem.kind = activeItem.kind & -65281 | bits;
                                 if (activeItem.typeId == 33) {
                                    World.openScreen(6);
                                 }
                              } else {
                                 statusMessage = GameData.translate("shortTxtNoGold") + " " + (price - World.totalGold) + " " + GameData.translate("shortTxtGold");
                              }
                           }
                        }
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] == 1) {
                           hotspot[6] = 0;
                        }
                     } else if (hotspot[6] == 0) {
                        hotspot[6] = 1;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6] = 0;
                  }
                  break;
               case 34:
                  // The price comes from the tables in AnimationHost, indexed by tier-1 or rank-1,
                  // so tier and rank must be at least 1. A discount takes 5% off with integer
                  // rounding down. For example, 250 becomes 237.
                  int price = AnimationHost.delaysAlt[activeItem.tier - 1];
                  if (World.discount > 0) {
                     price = price * 95 / 100;
                  }

                  if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prevState != 0 && TouchInput.state == 0) {
                        Effects.sfx.play(5, 0);
                        TouchInput.state = 0;
                        TouchInput.prevState = 0;
                        hotspot[6] = 0;
                        if (activeItem.tier <= activeItem.level
                           && activeItem.tier < 4
                           && (activeItem.kind & 255) == 7
                           && (activeItem.kind & 65280) == 0
                           && price <= World.totalGold) {
                           activeItem.kind = activeItem.kind & -65281 | 768;
                           World.totalGold -= price;
                        } else if (activeItem.tier > activeItem.level && activeItem.level < activeItem.maxLevel) {
                           statusMessage = GameData.translate("shortTxtNeedUpgradeBsmith");
                        } else if (price > World.totalGold) {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (price - World.totalGold) + " " + GameData.translate("shortTxtGold");
                        }
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] == 1) {
                           hotspot[6] = 0;
                        }
                     } else if (hotspot[6] == 0) {
                        hotspot[6] = 1;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6] = 0;
                  }

                  // After input is handled, the button is forced to disabled (2) when the tier is
                  // above the level, gold is too low, the other action (1024) is pending, or the
                  // kind is not 7. So it shows as disabled even right after a press.
                  if (activeItem.tier > activeItem.level
                     || World.totalGold < price
                     || (activeItem.kind & 65280) == 1024
                     || (activeItem.kind & 255) != 7) {
                     hotspot[6] = 2;
                  }
                  break;
               case 35:
                  price = AnimationHost.delays[((Actor)activeItem).rank - 1];
                  if (World.discount > 0) {
                     price = price * 95 / 100;
                  }

                  if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     if (TouchInput.prevState != 0 && TouchInput.state == 0) {
                        Effects.sfx.play(5, 0);
                        TouchInput.state = 0;
                        TouchInput.prevState = 0;
                        hotspot[6] = 0;
                        if (((Actor)activeItem).rank <= activeItem.level
                           && ((Actor)activeItem).rank < 4
                           && (activeItem.kind & 255) == 7
                           && (activeItem.kind & 65280) == 0
                           && price <= World.totalGold) {
                           activeItem.kind = activeItem.kind & -65281 | 1024;
                           World.totalGold -= price;
                        } else if (((Actor)activeItem).rank > activeItem.level && activeItem.level < activeItem.maxLevel) {
                           statusMessage = GameData.translate("shortTxtNeedUpgradeBsmith");
                        } else if (price > World.totalGold) {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (price - World.totalGold) + " " + GameData.translate("shortTxtGold");
                        }
                     }

                     if (TouchInput.state == 0) {
                        if (hotspot[6] == 1) {
                           hotspot[6] = 0;
                        }
                     } else if (hotspot[6] == 0) {
                        hotspot[6] = 1;
                     }
                  } else if (hotspot[6] > 0) {
                     hotspot[6] = 0;
                  }

                  // Mirror of hotspot 34, with rank in place of tier and 768 as the pending code
                  // that blocks it.
                  if (((Actor)activeItem).rank > activeItem.level
                     || World.totalGold < price
                     || (activeItem.kind & 65280) == 768
                     || (activeItem.kind & 255) != 7) {
                     hotspot[6] = 2;
                  }
                  break;
               case 37:
                  if (activeItem.level == 1 && activeItem.hasFlag(256) && activeItem.hasFlag(2)
                     || activeItem.level == 2 && activeItem.hasFlag(512)
                     || activeItem.level == 3 && activeItem.hasFlag(1024)) {
                     hotspot[6] = 2;
                  }

                  // While a building state 4096..6400 is in the second byte, the button stays
                  // disabled. Otherwise a leftover 2 is reset to 0 so the button can be pressed
                  // again.
                  if ((activeItem.kind & 65280) >= 4096 && (activeItem.kind & 65280) <= 6400) {
                     hotspot[6] = 2;
                  } else {
                     if (hotspot[6] == 2) {
                        hotspot[6] = 0;
                     }

                     if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                        if (TouchInput.prevState != 0 && TouchInput.state == 0) {
                           Effects.sfx.play(5, 0);
                           TouchInput.state = 0;
                           TouchInput.prevState = 0;
                           layoutBuildShortList();
                           return 0;
                        }

                        if (TouchInput.state == 0) {
                           if (hotspot[6] == 1) {
                              hotspot[6] = 0;
                           }
                        } else if (hotspot[6] == 0) {
                           hotspot[6] = 1;
                        }
                     } else {
                        hotspot[6] = 0;
                     }
                  }
                  break;
               case 39:
                  if (activeItem.level == 1 && activeItem.hasFlag(32) && activeItem.hasFlag(2048) && activeItem.hasFlag(4096)
                     || activeItem.level == 2
                        && activeItem.hasFlag(8192)
                        && activeItem.hasFlag(16384)
                        && activeItem.hasFlag(32768)) {
                     hotspot[6] = 2;
                  }

                  if ((activeItem.kind & 65280) >= 4096 && (activeItem.kind & 65280) <= 6400) {
                     hotspot[6] = 2;
                  } else {
                     if (hotspot[6] == 2) {
                        hotspot[6] = 0;
                     }

                     if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                        if (TouchInput.prevState != 0 && TouchInput.state == 0) {
                           Effects.sfx.play(5, 0);
                           TouchInput.state = 0;
                           TouchInput.prevState = 0;
                           layoutBuildShortList();
                           return 0;
                        }

                        if (TouchInput.state == 0) {
                           if (hotspot[6] == 1) {
                              hotspot[6] = 0;
                           }
                        } else if (hotspot[6] == 0) {
                           hotspot[6] = 1;
                        }
                     } else {
                        hotspot[6] = 0;
                     }
                  }
                  break;
               case 42:
                  if (!Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])
                     || (activeItem.kind & 15) == 15) {
                     if (hotspot[6] > 0) {
                        hotspot[6] = 0;
                     }
                     break;
                  }

                  if (TouchInput.prevState != 0 && TouchInput.state == 0 && activeItem.level < activeItem.maxLevel) {
                     Effects.sfx.play(5, 0);
                     int buildCost = GameMenu.getBuildCostFor(activeItem);
                     // checkBuildRequirements is checked before the gold. When it fails,
                     // GameMenu.lastMessage gives the reason shown. Kinds 18 and 15 accept the tap
                     // without paying.
                     if (GameMenu.checkBuildRequirements(activeItem) && buildCost <= World.totalGold) {
                        if ((activeItem.kind & 255) != 18 && (activeItem.kind & 255) != 15) {
                           World.totalGold -= GameMenu.getBuildCostFor(activeItem);
                           TouchInput.state = 0;
                           TouchInput.prevState = 0;
                           ((Actor)activeItem).itemValue = GameMenu.getTableValue(activeItem.typeId, activeItem.level);
                           // -256 clears the low kind byte and sets it to 18. This marks the unit
                           // as being built and blocks a second upgrade through the check above.
                           activeItem.kind = activeItem.kind & -256 | 18;
                           TouchInput.tapped = false;
                           if (activeItem.typeId == 32 && World.levelIndex == 11) {
                              World.openScreen(11);
                           }

                           return 0;
                        }
                     } else if (!GameMenu.checkBuildRequirements(activeItem)) {
                        statusMessage = GameMenu.lastMessage;
                     } else {
                        statusMessage = GameData.translate("shortTxtNoGold") + " " + (buildCost - World.totalGold) + " " + GameData.translate("shortTxtGold");
                     }
                  }

                  if (TouchInput.state == 0) {
                     if (hotspot[6] == 1) {
                        hotspot[6] = 0;
                     }
                  } else if (hotspot[6] == 0) {
                     hotspot[6] = 1;
                  }
                  break;
               case 45:
                  if (activeItem.hasFlag(256)) {
                     if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                        if (TouchInput.prevState != 0 && TouchInput.state == 0) {
                           Effects.sfx.play(5, 0);
                           // A cooldown of -1 means idle. A tap starts a 1200-tick cooldown and
                           // adds 90 + 30*L*(L+1) to the countdown, doubled when goldBonus > 0.
                           // For example, level 2 adds 270, or 540 with the bonus.
                           if (activeItem.cooldown == -1) {
                              activeItem.cooldown = 1200;
                              int cost = 90 + 30 * activeItem.level * (activeItem.level + 1);
                              activeItem.countdown = activeItem.countdown + (World.goldBonus <= 0 ? cost : cost << 1);
                           }
                        }

                        if (TouchInput.state == 0) {
                           if (hotspot[6] == 1) {
                              hotspot[6] = 0;
                           }
                        } else if (hotspot[6] == 0) {
                           hotspot[6] = 1;
                        }
                     } else {
                        hotspot[6] = 0;
                     }
                  }
                  break;
               case 64:
               case 65:
               case 66:
               case 67:
               case 68:
               case 69:
               case 71:
               case 72:
               case 73:
                  int optionIndex = buttonToIndex(hintKey);
                  if (TouchInput.prevState != 0
                     && TouchInput.state == 0
                     && Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     Effects.sfx.play(5, 0);
                     boolean available = false;
                     if (activeItem != null && activeItem.typeId == 85 && (activeItem.statusBits & 4096) != 0) {
                        available = true;
                     }

                     // Only bit 0 of canCastMagic means the spell can be cast. The gold check
                     // comes next, then the need for a target.
                     if ((canCastMagic(optionIndex, available) & 1) != 0) {
                        if (World.totalGold >= AnimationHost.extras[optionIndex]) {
                           if (activeItem != null) {
                              if (activeItem.category == 2 || activeItem.category == 1 || activeItem.category == 4) {
                                 // Options other than 69 and 66 are refused on targets that
                                 // isAirTargetWide reports. The text is skipped when kind is
                                 // exactly 10.
                                 if (hintKey != 69
                                    && hintKey != 66
                                    && AnimationSelector.isAirTargetWide(((Actor)activeItem))) {
                                    if (activeItem.kind != 10) {
                                       statusMessage = GameData.translate("shortTxtDeadGoal");
                                    }
                                    break;
                                 }

                                 TouchInput.state = 0;
                                 TouchInput.prevState = 0;
                                 if (World.tryCastSpell(activeItem, null, optionIndex)) {
                                    World.totalGold -= AnimationHost.extras[optionIndex];
                                    Dialog.consumeItem(optionIndex, 1);
                                 }
                              }
                           } else {
                              statusMessage = GameData.translate("shortChooseGoal");
                           }
                        } else {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (AnimationHost.extras[optionIndex] - World.totalGold) + " " + GameData.translate("shortTxtGold");
                        }
                     } else {
                        statusMessage = GameData.translate("shortTxtMagicUnavailable");
                     }

                     // Keeping the message in emptyText lets hotspot 22 restore it later.
                     // Recording pendingMagic makes the next tap on the same spell confirm it.
                     emptyText = statusMessage;
                     World.pendingMagic = optionIndex;
                  }
                  break;
               case 70:
                  optionIndex = buttonToIndex(hintKey);
                  if (TouchInput.prevState != 0
                     && TouchInput.state == 0
                     && Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     Effects.sfx.play(5, 0);
                     if ((canCastMagic(optionIndex, false) & 1) != 0) {
                        if (World.totalGold >= AnimationHost.extras[optionIndex]) {
                           TouchInput.state = 0;
                           TouchInput.prevState = 0;
                           // The first tap only aims and the second identical tap commits. The
                           // screen centre is mapped to an isometric tile with tx = (sx +
                           // 2*sy)/size and ty = (2*sy - sx)/size, where sx and sy are screen
                           // coordinates plus scroll. For example, sx=64, sy=32 and size 32 give
                           // tile (4,0).
                           if (World.pendingMagic == optionIndex) {
                              World.selTileX = (
                                    (Viewport.width >> 1)
                                          + World.scrollPosX
                                          - World.mapOffset
                                          + ((Viewport.height >> 1) + World.scrollPosY << 1)
                                 )
                                 / World.tileSize;
                              World.selTileY = (
                                    ((Viewport.height >> 1) + World.scrollPosY << 1)
                                          - ((Viewport.width >> 1) + World.scrollPosX - World.mapOffset)
                                 )
                                 / World.tileSize;

                              // The loops step the tile back onto the map before it is used to
                              // index tileHeights. Column pairs 2x and 2x+1 hold the x and y
                              // positions of a tile.
                              while (World.selTileX < 0) {
                                 World.selTileX++;
                              }

                              while (World.selTileY < 0) {
                                 World.selTileY++;
                              }

                              while (World.selTileX >= World.mapWidth) {
                                 World.selTileX--;
                              }

                              while (World.selTileY >= World.mapHeight) {
                                 World.selTileY--;
                              }

                              World.selPosX = World.tileHeights[World.selTileX << 1][World.selTileY] + World.mapOffset;
                              World.selPosY = World.tileHeights[(World.selTileX << 1) + 1][World.selTileY];
                              Effects.pendingScreen = 27;
                           } else {
                              World.selPosY = -1;
                              World.selPosX = -1;
                              World.selTileY = -1;
                              World.selTileX = -1;
                              statusMessage = GameData.translate("shortTxtChooseDarkArea");
                              // When not yet confirmed, the aim point sits two thirds across the
                              // width (width*2/3) instead of at the centre.
                              World.selTileX = (
                                    (Viewport.width << 1) / 3
                                          + World.scrollPosX
                                          - World.mapOffset
                                          + ((Viewport.height >> 1) + World.scrollPosY << 1)
                                 )
                                 / World.tileSize;
                              World.selTileY = (
                                    ((Viewport.height >> 1) + World.scrollPosY << 1)
                                          - ((Viewport.width << 1) / 3 + World.scrollPosX - World.mapOffset)
                                 )
                                 / World.tileSize;

                              while (World.selTileX < 0) {
                                 World.selTileX++;
                              }

                              while (World.selTileY < 0) {
                                 World.selTileY++;
                              }

                              while (World.selTileX >= World.mapWidth) {
                                 World.selTileX--;
                              }

                              while (World.selTileY >= World.mapHeight) {
                                 World.selTileY--;
                              }

                              World.selPosX = World.tileHeights[World.selTileX << 1][World.selTileY] + World.mapOffset;
                              World.selPosY = World.tileHeights[(World.selTileX << 1) + 1][World.selTileY];
                           }
                        } else {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (AnimationHost.extras[optionIndex] - World.totalGold) + " " + GameData.translate("shortTxtGold");
                        }
                     } else {
                        statusMessage = GameData.translate("shortTxtMagicUnavailable");
                     }

                     emptyText = statusMessage;
                     World.pendingMagic = optionIndex;
                  }
                  break;
               case 74:
                  optionIndex = buttonToIndex(hintKey);
                  if (TouchInput.prevState != 0
                     && TouchInput.state == 0
                     && Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     Effects.sfx.play(5, 0);
                     if ((canCastMagic(optionIndex, false) & 1) != 0) {
                        if (World.totalGold >= AnimationHost.extras[optionIndex]) {
                           if (activeItem == null) {
                              statusMessage = GameData.translate("shortTxtChooseArea");
                           }

                           if (activeItem != null && (activeItem.category == 2 || activeItem.category == 1 || activeItem.category == 4)) {
                              TouchInput.state = 0;
                              TouchInput.prevState = 0;
                              // The area spell is charged only on the second tap. With a target it
                              // aims at the target's tile. Without one it reuses the tile stored
                              // by the previous tap.
                              if (World.pendingMagic == optionIndex) {
                                 World.totalGold -= AnimationHost.extras[optionIndex];
                                 World.selTileX = ((Actor)activeItem).tileX;
                                 World.selTileY = ((Actor)activeItem).tileY;
                                 World.selPosX = World.tileHeights[World.selTileX << 1][World.selTileY] + World.mapOffset;
                                 World.selPosY = World.tileHeights[(World.selTileX << 1) + 1][World.selTileY];
                                 World.markArea(World.selPosX, World.selPosY, World.selTileX, World.selTileY, null, 10);
                                 Dialog.consumeItem(optionIndex, 1);
                              }
                           } else if (activeItem == null && World.pendingMagic == optionIndex) {
                              TouchInput.state = 0;
                              TouchInput.prevState = 0;
                              if (World.pendingMagic == optionIndex) {
                                 World.totalGold -= AnimationHost.extras[optionIndex];
                                 World.markArea(World.selPosX, World.selPosY, World.selTileX, World.selTileY, null, 10);
                                 Dialog.consumeItem(optionIndex, 1);
                                 statusMessage = GameData.translate("shortTxtChooseArea");
                              }
                           }
                        } else {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (AnimationHost.extras[optionIndex] - World.totalGold) + " " + GameData.translate("shortTxtGold");
                        }
                     } else {
                        statusMessage = GameData.translate("shortTxtMagicUnavailable");
                     }

                     if (World.pendingMagic != optionIndex) {
                        World.selTileX = (
                              (Viewport.width << 1) / 3
                                    + World.scrollPosX
                                    - World.mapOffset
                                    + ((Viewport.height >> 1) + World.scrollPosY << 1)
                                 )
                              / World.tileSize;
                        World.selTileY = (
                              ((Viewport.height >> 1) + World.scrollPosY << 1)
                                    - ((Viewport.width << 1) / 3 + World.scrollPosX - World.mapOffset)
                                 )
                              / World.tileSize;
                        // This block uses MathUtil.clamp where the other spell blocks use step
                        // loops. Both keep the tile index inside the map.
                        World.selTileX = MathUtil.clamp(World.selTileX, 0, World.mapWidth - 1);
                        World.selTileY = MathUtil.clamp(World.selTileY, 0, World.mapHeight - 1);
                        World.selPosX = World.tileHeights[World.selTileX << 1][World.selTileY] + World.mapOffset;
                        World.selPosY = World.tileHeights[(World.selTileX << 1) + 1][World.selTileY];
                     }

                     emptyText = statusMessage;
                     World.pendingMagic = optionIndex;
                  }
                  break;
               case 75:
                  optionIndex = buttonToIndex(hintKey);
                  if (TouchInput.prevState != 0
                     && TouchInput.state == 0
                     && Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3])) {
                     Effects.sfx.play(5, 0);
                     TouchInput.state = 0;
                     TouchInput.prevState = 0;
                     if ((canCastMagic(optionIndex, false) & 1) != 0) {
                        // This spell checks and charges the price at index 11, but the no-gold
                        // message uses the price at optionIndex.
                        if (World.totalGold >= AnimationHost.extras[11]) {
                           if (World.pendingMagic == optionIndex && World.tryCastSpell(activeItem, null, 11)) {
                              World.totalGold -= AnimationHost.extras[11];
                              statusMessage = "";
                              Dialog.consumeItem(11, 1);
                           } else {
                              statusMessage = GameData.translate("shortUseSCharge");
                           }
                        } else {
                           statusMessage = GameData.translate("shortTxtNoGold") + " " + (AnimationHost.extras[optionIndex] - World.totalGold) + " " + GameData.translate("shortTxtGold");
                        }
                     } else if (World.magicTimer < 3) {
                        statusMessage = GameData.translate("shortTxtMagicUnavailable");
                     } else {
                        statusMessage = GameData.translate("shortTxtMagicStillWorking");
                     }

                     emptyText = statusMessage;
                     World.pendingMagic = optionIndex;
                  }
                  break;
               case 108:
               case 109:
               case 110:
                  if (Effects.overlaps(TouchInput.curX, TouchInput.curY, hotspot[0], hotspot[1], 1, 1, hotspot[2], hotspot[3]) && TouchInput.state != 0) {
                     int drag0 = TouchInput.curY - TouchInput.prevY;
                     hotspot[6] += drag0;
                     // For lists 108-110 the offset is clamped to the range (height - content)..0,
                     // the same range used by hotspot 23.
                     if (hotspot[3] - hotspot[6] > hotspot[7]) {
                        hotspot[6] = hotspot[3] - hotspot[7];
                     }

                     if (hotspot[6] > 0) {
                        hotspot[6] = 0;
                     }
                  }
                  break;
               default:
                  break;
            }
         }

         return 0;
      }
   }
}
