package unnamed;

import game.Main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game controller that game.Main drives: start-up, the per-frame state machine, painting per state,
 * pause and shutdown. Other files call it Fonts2, Game, Level, CollisionUtil or GameFlags.
 */
public final class Effects {

    /** Controller state: 2 loading, 5 skirmish (re)start, 11 title menu, 12 campaign map, 20 in game, 23 place a building,
     *  21 in-game dialog or menu, 22 panel open, 24/25 place attack/explore flag, 26 spell grid,
     *  27 choose area, 28 awards room, 29 skirmish setup, 100 error. */
    public static int state;
    /** Text of the last error the main loop caught. */
    public static String errorText;
    /** The state before the last setState. */
    public static int lastState;
    /** Fonts of game.Main's message log. */
    public static BitmapFont2 messageFontA;
    public static BitmapFont2 messageFontB;
    /** Sound indices from MUSIC_FIRST on are music tracks. */
    private static final int SOUND_COUNT = 95;
    private static final int MUSIC_FIRST = 87;
    /** The menu that slides out when the world map's back button leaves for the title menu. */
    public static BaseScreen currentScreen;
    /** Frames left of a timed mission; 0 when the mission has no time limit. */
    public static int timeLeft;

    /** Loads strings, data, fonts, animations, sounds and profiles, then opens the title menu. */
    public static void init() {
        GameData.loadTranslations();
        GameData.reset(Settings2.getCurrentIndex());
        GameData.loadCommonData();
        loadShareData();
        messageFontA = createFont(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        messageFontB = createFont(0xFFFF00, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        mainFont = createFont(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        largeFont = createFont(0xFFE080, Font.STYLE_BOLD, Font.SIZE_LARGE);
        smallFont = createFont(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        textFont = createFont(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        labelFont = createFont(0xC0C0C0, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        normalFont = createFont(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        whiteFont = createFont(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        dimFont = createFont(0x808080, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        outlineFont = createFont(0xFFFF80, Font.STYLE_BOLD, Font.SIZE_SMALL);
        selectedFont = createFont(0xFFE080, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        highlightFont = createFont(0xFFE080, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        accentFont = createFont(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_SMALL);
        limitFont = createFont(0xFF4040, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        numberFont = createFont(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Animation.loadPackage("/anims", 0);
        loadPackages();
        softKeyWidth = Animation.getFrameWidth(31, 0);
        softKeyHeight = Animation.getFrameHeight(31, 0);
        PlayerData.loadSettings();
        String[] names = new String[SOUND_COUNT];
        for (int i = 0; i < SOUND_COUNT; i++) {
            names[i] = "/s" + i;
        }
        sfx = new SoundPlayer(names, SoundPlayer.PLAY_ALL, false);
        defaultSound = SoundPlayer.soundOn;
        defaultMusic = SoundPlayer.musicOn;
        menuData = Settings2.getLanguageTable();
        setFlag(menuData[Settings2.getCurrentIndex()][2].equals("1"));
        ScreenManager.loadFonts();
        MenuScreen.loadFonts();
        Missions.enable();
        // the news logo's bottom left corner: above the title menu's exit button (the language
        // button takes the bottom left corner of the screen)
        callback = GameMain.create(Main.instance, 0, Main.instance.getAppProperty("MIDlet-Version"), 0, 0, 0,
                GameData.getPlayerName(), null, GameCanvas.screenWidth - Animation.getFrameWidth(46087, 0),
                GameCanvas.screenHeight - Animation.getFrameHeight(46087, 0), 36, new ResourceOpener(),
                new String[] {GameData.translate("kdBack"), ""});
        if (PlayerData.instance != null) {
            setState(11);
        } else {
            // no profile yet: name one first; the name entry then opens the title menu
            state = 11;
            ScreenManager.showListScreen(SaveSlots.getNames(), true);
        }
        GameCore.validate();
    }

    /** Loads every animation package that is not loaded (the world map unloads all but a few). */
    static void loadPackages() {
        for (int i = 1; i < Animation.packageCount; i++) {
            if (Animation.frames[i] == null && ResourceLoader.openResource("/anims" + i + ".dat") != null) {
                Animation.loadPackage("/anims", i);
            }
        }
    }

    /** A font drawn with the device font (no glyph pages ship with the game). */
    static BitmapFont2 createFont(int color, int style, int size) {
        BitmapFont2 font = BitmapFont2.load("/font", 0, 0, 0, true, true);
        BitmapFont2.applyFont(font, color, Font.FACE_PROPORTIONAL, style, size);
        return font;
    }

    /** True for the sound indices that are music tracks (the music toggle governs them). */
    public static boolean isMusicTrack(int index) {
        return index >= MUSIC_FIRST;
    }

    /** Leaves the current state and enters the given one. */
    public static void setState(int newState) {
        lastState = state;
        state = newState;
        switch (newState) {
            case 11:
                // back from the world map or the skirmish setup, which unload the menus' packages
                loadPackages();
                ScreenManager.clearScreens();
                ScreenManager.showTextPanel(menuData);
                break;
            case 2:
                // leaving the world map for a mission: its images, music and menu bar go
                if (lastState == 12) {
                    World.unload();
                }
                break;
            case 12:
                World.loadMap();
                ScreenManager.showMainMenu();
                currentScreen = ScreenManager.screenStack[ScreenManager.stackSize - 1];
                break;
            case 28:
                MenuScreen.initAchievements();
                state = 28;
                break;
            case 29:
                skirmish = true;
                GameMenu.initMenu();
                break;
        }
    }

    /** True when this frame's touch went to the menus, the minimap or a drag that moves the battle view. */
    private static boolean movesView() {
        if (updateMenus() || MapView.handleInput()) {
            return true;
        }
        if (TouchInput.state == 2) {
            World.targetOffsetX += TouchInput.deltaX - TouchInput.cur_x;
            World.targetOffsetY += TouchInput.deltaY - TouchInput.cur_y;
            return true;
        }
        return false;
    }

    /** One frame of the game: the work of the current state. */
    public static void tick() {
        TouchInput.update();
        switch (state) {
            case 2:
                try {
                    loadLevel(World.selectedIndex + 1, false);
                } catch (IOException e) {
                    errorText = e.toString();
                    setState(11);
                }
                break;
            case 5:
                try {
                    skirmish = true;
                    loadPackages();
                    World.loadLocation(new DataInputStream(ResourceLoader.openResource("/skirmish.dat")), false);
                    setState(20);
                } catch (IOException e) {
                    errorText = e.toString();
                    setState(29);
                }
                break;
            case 11:
            case 13:
            case 21:
                updateMenus();
                break;
            case 12:
                // the menu bar (screen type 2) stays open over the map and takes its own touches
                if (!updateMenus() || !MenuScreen.active && ScreenManager.screenStack[ScreenManager.stackSize - 1].actionResult == 2) {
                    World.updateMap();
                }
                break;
            case 20:
                World.tick();
                if (!movesView() && GameMenu.handleBuildClick(false) == 49 && World.selectedUnit != null
                        && BattleHud.initDialog2(World.selectedUnit)) {
                    state = 22;
                }
                break;
            case 22:
            case 26:
                World.tick();
                if (!updateMenus()) {
                    int result = BattleHud.handleInput();
                    if (result == 2) {
                        setState(20);
                    } else if (result == 245) {
                        // a building chosen in the build list: its footprint follows the taps
                        GameMenu.selectBuilding(BattleHud.helpIndex);
                        state = 23;
                    } else if (result == 3 || result == 4) {
                        // the header's arrows: the panel of the next (3) or previous (4) object of the shown one's category and side
                        Unit next = nextObject(BattleHud.activeItem, result == 3);
                        if (next != null && BattleHud.initDialog2(next)) {
                            World.selectedUnit = next;
                        }
                    }
                }
                break;
            case 23:
                World.tick();
                if (!updateMenus()) {
                    // the price the build list showed: it grows with each building of the type placed
                    int price = GameMenu.getCostForLevel(GameMenu.buildingType);
                    int result = GameMenu.placeBuilding();
                    if (result == 1) {
                        World.pendingBuilds -= price;
                        setState(20);
                    } else if (result == 2) {
                        state = 22;
                    }
                }
                break;
            case 24:
                World.tick();
                // an attack flag goes on the object picked (double tap, or a tap and the confirm button), as its panel's award button does;
                // a drag or the minimap moves the view to it first, as in battle
                int picked = movesView() ? 0 : GameMenu.handleBuildClick(false);
                if (picked == 243) {
                    // the bottom-left button goes back to the panel the flag came from, as while a building is placed
                    state = 22;
                } else if (picked == 49 && World.selectedUnit != null) {
                    World.emptyText = World.selectedUnit;
                    if (World.portalObjects.findNode(World.emptyText) == null) {
                        World.portalObjects.addItem(World.emptyText);
                    }
                    World.autoSaving = false;
                    BattleHud.layoutBuildMenu();
                    state = 22;
                }
                break;
            case 25:
                World.tick();
                // an explore flag goes in the first free slot, where the player taps and confirms;
                // a drag or the minimap moves the view to the unexplored parts first
                if (World.currentSlot < World.numberCount) {
                    World.currentSlot = World.numberCount;
                }
                int placed = movesView() ? 0 : GameMenu.handleBuildClick(true);
                if (placed == 243) {
                    state = 22;
                } else if (placed == 50) {
                    // the flag placed counts; its bounty dialog opens and pays the default amount
                    World.numberCount = World.currentSlot;
                    World.currentSlot = World.savedSlot;
                    BattleHud.layoutBuildMenu();
                    state = 22;
                }
                break;
            case 27:
                World.tick();
                // the explore spell's area: a tap moves the aim, a double tap casts it there (as the minimap's explore does)
                if (!updateMenus() && GameMenu.updateCursor() == 6 && World.eventX != -1) {
                    World.pendingBuilds -= ConfigTables.extras[6];
                    MenuScreen.consumeItem(6, 1);
                    play(6, null);
                    World.eventTimer = 0;
                    setState(20);
                }
                break;
            case 28:
                // the share buttons of an award (MenuScreen.showAchievement) run over the awards room
                ShareMenu.update();
                if (!updateMenus()) {
                    MenuScreen.updateAchievements();
                }
                break;
            case 29:
                // the release that closed the difficulty screen (state 5 now) must not press Start again
                if (!updateMenus() && state == 29) {
                    GameMenu.updateMenu();
                }
                break;
        }
        ProductManager.flushCompleted();
    }

    /** Updates the open menus and dialogs; true when one of them is open. */
    private static boolean updateMenus() {
        ScreenManager.updateTopScreen();
        ScreenManager.updateOverlays();
        MenuScreen.update();
        return MenuScreen.active || ScreenManager.stackSize > 0;
    }

    /** Draws the current state. */
    public static void paint(Graphics g) {
        switch (state) {
            case 2:
            case 5:
                BattleHud.drawProgressScreen(g);
                return;
            case 12:
            case 13:
                World.paint(g);
                break;
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
                World.paintMap(g);
                // the pause button (BattleHud.menuX), where a tap opens the pause bar, and the bottom corners' buttons: in play and while placing a flag
                if (state != 22 && state != 26 && state != 27) {
                    Animation.drawFrame(g, GameCanvas.screenWidth, 0, 30, 0);
                    GameMenu.drawHud(g);
                }
                if (state == 27) {
                    GameMenu.drawCursor(g);
                }
                MapView.paint(g);
                // the object panel shows only while it is open, over the minimap (which takes no taps then)
                if (state == 22 || state == 26) {
                    BattleHud.drawHud(g);
                }
                break;
            case 23:
                World.paintMap(g);
                Animation.drawFrame(g, GameCanvas.screenWidth, 0, 30, 0);
                GameMenu.drawSelection(g);
                break;
            case 28:
                MenuScreen.paintAchievements(g);
                ShareMenu.paint(g);
                break;
            case 29:
                GameMenu.drawMenu(g);
                break;
            default:
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
        }
        ScreenManager.paintScreens(g);
        MenuScreen.paint(g);
        ScreenManager.paintOverlays(g);
    }

    /** Opens the in-game menu when the game loses the screen. */
    public static void pause() {
        if (state == 20 || state == 22) {
            ScreenManager.showGameMenu();
        }
    }

    /** The canvas is shown again: the sound flags apply again. */
    public static void resume() {
        if (sfx != null) {
            restartAmbient();
        }
    }

    /** Ends the game: the main loop stops and shuts the controller down. */
    public static void quit() {
        Main.running = false;
    }

    /** Loads campaign mission level ("/level" + level + ".dat") and starts it. */
    public static void loadLevel(int level, boolean fromSave) throws IOException {
        skirmish = false;
        World.gameMode = level;
        loadPackages();
        World.load(new DataInputStream(ResourceLoader.openResource("/level" + level + ".dat")), fromSave);
        setState(20);
    }

    /**
     * Runs an online service of the profile and shows its answer: 0 the account, 1 online awards,
     * 2 send the campaign record, 4 and 5 the campaign and skirmish online boards, 6 sync.
     */
    public static void openScreen(int mode) {
        PlayerData profile = PlayerData.instance;
        try {
            switch (mode) {
                case 0:
                    profile.refreshAuth();
                    break;
                case 1:
                    profile.mergeBits(profile.syncAchievements());
                    break;
                case 2:
                    MenuScreen.showRecords(profile.fetchScores(campaignRecords));
                    break;
                case 4:
                case 5:
                    String[][] rows = profile.fetchScoreRows(mode == 4 ? campaignRecords : skirmishRecords, 0, 10, 0, 0);
                    int[] numbers = new int[rows.length];
                    String[] names = new String[rows.length];
                    int[] scores = new int[rows.length];
                    int own = -1;
                    for (int i = 0; i < rows.length; i++) {
                        numbers[i] = Integer.parseInt(rows[i][0]);
                        names[i] = rows[i][1];
                        scores[i] = Integer.parseInt(rows[i][2]);
                        if ("1".equals(rows[i][3])) {
                            own = i;
                        }
                    }
                    MenuScreen.showRankings(numbers, names, scores, own, rows.length, false);
                    break;
                case 6:
                    profile.fetchDashboard();
                    break;
            }
        } catch (Exception e) {
            MenuScreen.showDialog(18, GameData.translate("kdError"), e.getMessage());
        }
    }

    /** Profile progress goes to the online service after a level (the sync of the slot mode). */
    public static void syncProgress() {
        openScreen(6);
    }

    /** The label of save slot i under n: its number, or the empty-slot text. */
    public static String slotLabel(String n, int i) {
        if (!hasSave(n, i)) {
            return GameData.translate("uiEmptySlot");
        }
        return i == 0 ? GameData.translate("uiAutoSave") : GameData.translate("kdSave") + " " + i;
    }

    /** Stops every sound before the world map loads. */
    public static void resetEffects() {
        sfx.stopTracks(true);
    }

    /** The text of the loading screen. */
    public static String loadingText() {
        return GameData.translate("kdLoading");
    }

    /** The mission in play has a time limit that is still running. */
    public static boolean isTimerActive() {
        return timeLeft > 0;
    }

    /** Stops the tracks whose sound or music switch is off, before the next track starts. */
    public static void restartAmbient() {
        sfx.stopTracks(false);
    }

    /** Column 2 of the language table: the language needs the fonts' extended characters. */
    public static void setFlag(boolean extended) {
        BitmapFont2[] fonts = {messageFontA, messageFontB, mainFont, largeFont, smallFont, accentFont, textFont, labelFont,
                normalFont, whiteFont, dimFont, outlineFont, selectedFont, highlightFont, limitFont, numberFont};
        for (int i = 0; i < fonts.length; i++) {
            fonts[i].extendedChars = extended;
        }
    }

    /** Plays the sound of spell or effect id (the unit it acts on does not change the sound). */
    public static void play(int id, Unit target) {
        sfx.play(id, 0);
    }

    /** The world map asks for a state: 13 the difficulty choice of the selected mission, 11 the title menu. */
    public static void playEffect(int request) {
        if (request == 13) {
            // stays in state 12: the difficulty screen's start (CommandDispatcher 64) loads from there
            ScreenManager.showLoadingScreen();
        } else {
            setState(request);
        }
    }

    /** The front-most unit whose sprite covers world pixel (x, y) within tileSize / 4; null when none. */
    public static Unit findUnitAt(int x, int y, int tileSize) {
        Unit found = null;
        int slack = tileSize >> 2;
        for (ItemChain link = World.buildingHead; link != null; link = link.getNext()) {
            Actor actor = link.getItem();
            if (actor instanceof Unit && actor.animation != null && (found == null || actor.screenY > found.screenY)
                    && overlaps(x - slack, y - slack, actor.screenX + actor.animation.offsetX, actor.screenY + actor.animation.offsetY,
                            slack << 1, slack << 1, actor.animation.width, actor.animation.height)) {
                found = (Unit) actor;
            }
        }
        return found;
    }

    /** The object after (forward) or before this one in World's chain among those of its category and side, going round; null when it is alone. */
    static Unit nextObject(Unit shown, boolean forward) {
        Unit first = null, before = null, after = null, last = null;
        boolean passed = false;
        for (ItemChain link = World.buildingHead; link != null; link = link.getNext()) {
            Actor actor = link.getItem();
            if (actor == shown) {
                passed = true;
            } else if (actor instanceof Unit && actor.category == shown.category && actor.team == shown.team && (actor.state & 255) != 6) {
                first = first == null ? (Unit) actor : first;
                before = passed ? before : (Unit) actor;
                after = passed && after == null ? (Unit) actor : after;
                last = (Unit) actor;
            }
        }
        return forward ? (after != null ? after : first) : (before != null ? before : last);
    }

    /** Sound indices of the unit sounds: an attack, a hit, a death and a tapped animal. */
    private static final int SOUND_ATTACK = 8;
    private static final int SOUND_HIT = 9;
    private static final int SOUND_DEATH = 10;
    private static final int SOUND_ANIMAL = 11;

    /** A unit strikes. */
    public static void showEffect(Unit attacker) {
        sfx.play(SOUND_ATTACK, 0);
    }

    /** A unit is hit by another. */
    public static void applyEffect(Unit attacker, Unit target) {
        sfx.play(SOUND_HIT, 0);
    }

    /** A unit dies. */
    public static void removeEffects(Unit unit) {
        sfx.play(SOUND_DEATH, 0);
    }

    /** An animal of the given type is tapped. */
    public static void playSound(int type) {
        sfx.play(SOUND_ANIMAL, 0);
    }

    /** Spawners grow only while the mission runs (not while a menu or dialog holds it). */
    public static boolean isEconomyRunning() {
        return state >= 20 && state != 21;
    }

    /** Stops sound, keeps the profile and stops the licence core. */
    public static void shutdown() {
        if (sfx != null) {
            sfx.stopTracks(false);
        }
        GameCore.stop();
    }

    private Effects() {
    }

    // ---- NEWS ----
    /** The publisher news window that start-up creates with GameMain.create (MenuScreen3 calls it panel). */
    public static GameMain callback;
    /** ShareMenu.init's data: {share URL, base URL of score shares, base URL of award shares, SMS text}. */
    public static String[] shareData;

    /** Builds shareData from the strings of the current language. */
    public static String[] loadShareData() {
        return shareData = new String[] {GameData.translate("shareUrl"), GameData.translate("shareScoreUrl"),
                GameData.translate("shareAwardUrl"), GameData.translate("shareSmsText")};
    }

    /** The news logo (or list) is drawn and takes touches on the title menu. */
    public static boolean isPanelShown() {
        return callback != null;
    }

    /** The news list covers the title menu. */
    public static boolean isPanelModal() {
        return callback.isNewsOpen();
    }

    // ---- HUD ----
    /** Fonts loaded at start-up. mainFont ("Game.fntA") sets the panel layouts; textFont is BattleHud.font. */
    public static BitmapFont2 mainFont;
    /** Stat labels of the hero panel. */
    public static BitmapFont2 labelFont;
    /** Numbers of the top stats row. */
    public static BitmapFont2 normalFont;
    /** Prices the treasury covers; the status strip. */
    public static BitmapFont2 whiteFont;
    /** Prices above the treasury. */
    public static BitmapFont2 dimFont;
    /** Outlined values and captions of the panel. */
    public static BitmapFont2 outlineFont;
    /** Level badges. */
    public static BitmapFont2 smallFont;
    /** Wrapped body text: descriptions, briefing, messages. */
    public static BitmapFont2 textFont;
    /** Skirmish setup screen: the selected category title, the highlighted option. */
    public static BitmapFont2 selectedFont;
    public static BitmapFont2 highlightFont;
    /** Sound effects and music, play(i, 0); the HUD plays 3 ok, 4 cancel, 5 click, 7 award set. */
    public static SoundPlayer sfx;
    /** State to enter when the current screen closes (the mission briefing sets 12). */
    public static int nextScreen;

    /** Rectangles (ax, ay, aw, ah) and (bx, by, bw, bh) touch or overlap. */
    public static boolean overlaps(int ax, int ay, int bx, int by, int aw, int ah, int bw, int bh) {
        return DrawUtil.rectsOverlap(ax, ay, aw, ah, bx, by, bw, bh);
    }

    // ---- WORLD ----
    /** Optional world effects, all on for this host: birds and scenes. */
    public static boolean ready = true;
    /** Extra animation bank 46/47/48 and the ambient scene. */
    public static boolean enabled = true;
    /** Animated lights on the campaign map. */
    public static boolean hasLights = true;
    /** Overlay scenes of location groups 56/57 (flagA) and 58 (flagB). */
    public static boolean flagA = true;
    public static boolean flagB = true;
    /** Type-300 flyers. */
    public static boolean birdsEnabled = true;
    /** Animated fog reveal; its cell animation queue also needs updateEnabled and turboMode or replayMode. */
    public static boolean mapLoaded = true;
    public static boolean updateEnabled = true;
    public static boolean turboMode = true;
    public static boolean replayMode = true;
    /** Health bars over units. */
    public static boolean showUnitBars = true;
    /** Autosave every 6000 frames of battle. */
    public static boolean autoSaveEnabled = true;
    /** Top HUD counters at their cap. */
    public static BitmapFont2 limitFont;
    /** Values on bounty flags. */
    public static BitmapFont2 numberFont;

    // ---- MENUSCREEN ----
    /** Big bold texts of the dialogs and menus (ScreenManager's highlightFont). */
    public static BitmapFont2 largeFont;
    /** Numbers on icons: award targets, shop prices (ScreenManager's lineFont). */
    public static BitmapFont2 accentFont;
    /** Profile keys of the best campaign and skirmish totals, also the boards of the online records. */
    public static String campaignRecords = "campaign";
    public static String skirmishRecords = "skirmish";
    /** Save slots besides the autosave slot 0: the picker lists items 100 to 100 + slotCount. */
    public static int slotCount = 6;
    /** Saving and loading go through the slot picker; without it only slot 0 is used. */
    public static boolean syncEnabled = true;
    /** A save is being loaded, so the level that loads is the saved one. */
    public static boolean loadRequested;
    /** The level in play is a skirmish, not a campaign mission. */
    public static boolean skirmish;
    /** Sound flags stored before this start; the first-start sound question keeps them. */
    public static boolean defaultSound;
    public static boolean defaultMusic;
    /** About offers the update link. */
    public static boolean showUpdateLink;
    /** Music track playing outside a level (87 the menu music); it restarts when sound is turned on. */
    public static int musicId = 87;

    public static boolean isSkirmish() {
        return skirmish;
    }

    /** Save slot i under n ("mCS" campaign, "mSS" skirmish) exists for the current profile. */
    public static boolean hasSave(String n, int i) {
        String name = new StringBuffer().append(n).append(SaveSlots.currentIndex()).append("_").append(i).toString();
        String[] stores = javax.microedition.rms.RecordStore.listRecordStores();
        for (int k = 0; stores != null && k < stores.length; k++) {
            if (stores[k].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Drops the autosave (slot 0) under n once its level is finished. */
    public static void clearAutosave(String n) {
        try {
            javax.microedition.rms.RecordStore.deleteRecordStore(new StringBuffer().append(n).append(SaveSlots.currentIndex()).append("_0").toString());
        } catch (Exception ignored) {
        }
    }

    /** Plays music track id in a loop and keeps it as the current music. */
    public static void playMusic(int id) {
        musicId = id;
        sfx.play(id, -1);
    }

    // ---- MENUS ----
    /** Languages of the title menu's language list: rows {code, display name, "1"/"0"}, in the order of GameData.reset's index. */
    public static String[][] menuData;
    /** Full-screen transitions (sprite 46115) run between menu screens. */
    public static boolean debugEnabled = true;
    /** The title menu offers Continue (item 56). */
    public static boolean showExtra = true;
    /** The in-game bar and the options screen offer the weather toggle (item 72). */
    public static boolean showExtras = true;
    /** Logo centred at the bottom of the title menu; More games (item 71) sits left of it. */
    public static javax.microedition.lcdui.Image bannerImage;

    // ---- UNITS ----
    /** Map decor: sleepers (types 96-182) wake, animated objects (121-123) play. */
    public static boolean sleepersEnabled = true;
    public static boolean animationsEnabled = true;

    // ---- SAVES ----
    /** Writes the game in play to slot i under n (record 1 of n + profile + "_" + i): World.gameMode, World.save, then the cheat flags. */
    public static void saveGame(String n, int i) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            out.writeByte(World.gameMode);
            World.save(out);
            Missions.writeState(out);
            byte[] data = bytes.toByteArray();
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(new StringBuffer().append(n).append(SaveSlots.currentIndex()).append("_").append(i).toString(), true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ignored) {
        }
    }

    /** Loads slot i under n and enters the game; the game mode is set before World.load, which reads it;
     *  the saved cheat flags then replace the ones held (a save without them does not load). */
    public static void loadGame(String n, int i) {
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(new StringBuffer().append(n).append(SaveSlots.currentIndex()).append("_").append(i).toString(), false);
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            skirmish = n.equals("mSS");
            World.gameMode = in.readByte();
            loadPackages();
            World.load(in, true);
            Missions.clearPurchases();
            Missions.readState(in);
            setState(20);
        } catch (Exception ignored) {
        }
    }

    /** The autosave: slot 0 of the level in play. */
    public static void saveGame() {
        saveGame(skirmish ? "mSS" : "mCS", 0);
    }

    // ---- MEDIA ----
    /** Size of the soft-key buttons (frame 0 of animation 31); set once package 0 is loaded. */
    public static int softKeyWidth;
    public static int softKeyHeight;

    // ---- HUD2 ----
    /** Some save slot of n ("mSS" skirmish) exists for the current profile. */
    public static boolean isKeyEnabled(String n) {
        for (int i = 0; i <= slotCount; i++) {
            if (hasSave(n, i)) {
                return true;
            }
        }
        return false;
    }

    // ---- SCORE ----
    /** Score of the skirmish just won; set by TutorialTracker when the goal is met. */
    public static ObfuscatedInt skirmishScore = new ObfuscatedInt(0);
}
