package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Animation;
import unnamed.BaseScreen;
import unnamed.Effects;
import unnamed.GameCanvas;
import unnamed.GameData;
import unnamed.ItemChain;
import unnamed.Node;
import unnamed.MenuScreen;
import unnamed.PlayerData;
import unnamed.SaveSlots;
import unnamed.ScreenManager;
import unnamed.Settings2;
import unnamed.TextItem;
import unnamed.ShareMenu;
import unnamed.SoundPlayer;
import unnamed.Unit;
import unnamed.World;

/**
 * The title menu's items reach their screens through taps on the canvas. Each test ends on the title
 * menu but the last (save/load), which ends in the loaded battle.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {

    @BeforeClass
    public static void toTitleMenu() throws Exception {
        Emulator.toTitleMenu();
    }

    private static BaseScreen top() {
        return ScreenManager.stackSize > 0 ? ScreenManager.screenStack[ScreenManager.stackSize - 1] : null;
    }

    /** Waits for the top screen to stand still, then taps the centre of its item with this id. */
    private static void tapItem(int id) throws InterruptedException {
        tapItem(id, 2);
    }

    /** Taps the item at quarters/4 of its height. */
    private static void tapItem(int id, int quarters) throws InterruptedException {
        assertTrue("screen still moving", Emulator.waitFor(() -> top() != null && !top().isRunning(), 10000));
        Node it = top().findChild(id);
        assertTrue("no item " + id, it != null);
        Emulator.tap(it.getAbsoluteX() + it.width / 2, it.getAbsoluteY() + it.height * quarters / 4);
    }

    /**
     * Opens the title menu's row with this root (a tap on an open one would close it), then taps the
     * item's centre.
     */
    private static void tapInRow(int root, int id) throws InterruptedException {
        assertTrue("screen still moving", Emulator.waitFor(() -> top() != null && !top().isRunning(), 10000));
        BaseScreen t = top();
        for (int i = 0; i < t.rows.length; i++) {
            if (t.rows[i][0].actionResult == root && t.rowData[i][0] != 1) {
                tapItem(root);
                Thread.sleep(800); // the row's panel slides open
            }
        }
        tapItem(id);
    }

    /** Taps the entry under the selection slot (the middle row) of a help list. */
    private static void tapBelowSlot(Node list) throws InterruptedException {
        assertTrue("screen still moving", Emulator.waitFor(() -> !top().isRunning(), 10000));
        int rowHeight = Animation.getFrameHeight(57356, 0) + 4;
        Emulator.tap(list.getAbsoluteX() + list.width / 2, list.getAbsoluteY() + list.height / 2 + rowHeight);
    }

    private static void waitType(int type) throws InterruptedException {
        assertTrue("screen type " + type, Emulator.waitFor(() -> top() != null && top().actionResult == type, 10000));
    }

    /** The text of a node's label (the title menu's items are labelled by ScreenManager.assignLabels). */
    private static String label(Node it) throws Exception {
        Field f = Node.class.getDeclaredField("label");
        f.setAccessible(true);
        Object label = f.get(it);
        Field t = label.getClass().getDeclaredField("text");
        t.setAccessible(true);
        return (String) t.get(label);
    }

    @Test
    public void recordsAwardsOpensAwardsRoom() throws Exception {
        tapInRow(6, 9);
        assertTrue("awards room", Emulator.waitFor(() -> Effects.state == 28, 10000));
        // the room takes no taps while the share buttons slide
        assertTrue("share buttons still", Emulator.waitFor(() -> !ShareMenu.isActive(), 10000));
        Thread.sleep(1000);
        // the back arrow in the bottom left corner
        Emulator.tap(Animation.getFrameWidth(26, 0) / 2, GameCanvas.screenHeight - Animation.getFrameHeight(26, 0) / 2);
        waitType(0);
    }

    @Test
    public void optionsSoundToggleFlipsSound() throws Exception {
        tapInRow(3, 4);
        waitType(8);
        boolean before = SoundPlayer.soundOn;
        tapItem(68);
        assertTrue("sound toggled", Emulator.waitFor(() -> SoundPlayer.soundOn != before, 5000));
        tapItem(28);
        waitType(0);
    }

    @Test
    public void aboutOpensAndCloses() throws Exception {
        tapInRow(10, 12);
        assertTrue("about", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 31, 10000));
        Emulator.tapMenuItem(0);
        assertTrue("about closed", Emulator.waitFor(() -> !MenuScreen.active, 10000));
        waitType(0);
    }

    @Test
    public void helpShowsCategoryAndPage() throws Exception {
        tapInRow(10, 11);
        waitType(6);
        // the buildings' fourth page (the wizard guild): its name, and the first line of its text, which runs over its box
        for (int i = 1; i <= 3; i++) {
            final int page = i;
            tapBelowSlot(top().rows[1][0]);
            assertTrue("page " + i, Emulator.waitFor(() -> ScreenManager.contentIndex == page, 5000));
        }
        assertTrue("the page's name drawn", whitePixels(top().findChild(2), top().findChild(2).height) > 0);
        assertTrue("its text's first line drawn", whitePixels(top().findChild(3), ScreenManager.menuFont.getLineHeight()) > 0);
        // the entry below the selection slot of the category list (51), then of the page list shown
        tapBelowSlot(top().findChild(51));
        assertTrue("heroes category", Emulator.waitFor(() -> ScreenManager.contentType == 44, 5000));
        assertEquals(53, top().rows[1][0].actionResult);
        tapBelowSlot(top().rows[1][0]);
        assertTrue("second page", Emulator.waitFor(() -> ScreenManager.contentIndex == 1, 5000));
        // the page's name (2) and text (3): their strings, not "=key=" as for a key /translate.dat lacks
        Field text = TextItem.class.getDeclaredField("text");
        text.setAccessible(true);
        assertFalse((String) text.get(top().findChild(2)), ((String) text.get(top().findChild(2))).startsWith("="));
        assertFalse((String) text.get(top().findChild(3)), ((String) text.get(top().findChild(3))).startsWith("="));
        // the upper part of the back button: the page list reaches under its lower part
        tapItem(28, 1);
        waitType(0);
    }

    @Test
    public void languageSwitchRelabelsTitleMenu() throws Exception {
        tapInRow(13, 15);
        assertTrue("russian", Emulator.waitFor(() -> Settings2.getCurrentIndex() == 1, 5000));
        assertEquals("Кампания", label(top().findChild(1)));
        Field sms = ShareMenu.class.getDeclaredField("smsText");
        sms.setAccessible(true);
        assertEquals("share menu texts in the new language", GameData.translate("shareSmsText"), sms.get(null));
        tapInRow(13, 14);
        assertTrue("english", Emulator.waitFor(() -> Settings2.getCurrentIndex() == 0, 5000));
        assertEquals("Campaign", label(top().findChild(1)));
    }

    @Test
    public void localRecordsOpensAndCloses() throws Exception {
        tapInRow(6, 7);
        assertTrue("local records", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 14, 10000));
        Emulator.tapMenuItem(0);
        assertTrue("records closed", Emulator.waitFor(() -> !MenuScreen.active, 10000));
        waitType(0);
    }

    @Test
    public void profilesCreatePickDelete() throws Exception {
        tapInRow(3, 5);
        waitType(1);
        assertTrue("profile name drawn", whitePixels(top().findChild(22), top().findChild(22).height) > 0);
        tapItem(27);
        assertTrue("name entry", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 8, 10000));
        Emulator.tapMenuItem('Z');
        Emulator.tapMenuItem(0);
        assertTrue("name entry closed", Emulator.waitFor(() -> !MenuScreen.active, 10000));
        waitType(0);
        assertEquals("PLAYERZ", SaveSlots.getName(SaveSlots.currentIndex()));
        tapInRow(3, 5);
        waitType(1);
        tapItem(22);
        tapItem(63);
        waitType(0);
        assertEquals("PLAYERKD", SaveSlots.getName(SaveSlots.currentIndex()));
        tapInRow(3, 5);
        waitType(1);
        tapItem(23);
        tapItem(26);
        assertTrue("delete question", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 5, 10000));
        Emulator.tapMenuItem(0);
        assertTrue("deleted", Emulator.waitFor(() -> SaveSlots.size() == 1, 10000));
        // one profile left: the list comes back as a picker with only OK
        waitType(1);
        tapItem(63);
        waitType(0);
    }

    private static Object get(Field f) {
        try {
            return f.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Paints the screen into an image and counts the white (text) pixels inside the node's top rows. */
    private static int whitePixels(Node it, int rows) throws InterruptedException {
        Image shot = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        boolean[] done = new boolean[1];
        onGameThread(() -> {
            Main.canvas.paint(shot.getGraphics());
            done[0] = true;
        });
        assertTrue("painted", Emulator.waitFor(() -> done[0], 5000));
        int[] rgb = new int[it.width * rows];
        shot.getRGB(rgb, 0, it.width, it.getAbsoluteX(), it.getAbsoluteY(), it.width, rows);
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            n += (rgb[i] & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
        }
        return n;
    }

    /** Runs on the game's thread, between frames. */
    private static void onGameThread(Runnable r) {
        Display.getDisplay(Main.instance).callSerially(r);
    }

    @Test
    public void saveLoadSlotPickerInGame() throws Exception {
        tapInRow(0, 1);
        waitType(2);
        if (Emulator.waitFor(() -> MenuScreen.active, 3000)) {
            Emulator.tapMenuItem(0); // the intro, unless Continue's map showed it
        }
        assertTrue("intro closed", Emulator.waitFor(() -> !MenuScreen.active, 10000));
        // mission 1 as the difficulty screen's start (CommandDispatcher 64) enters it; then the
        // autosave World.tick writes every 6000 frames, which offers Load (30) on the menu bars
        World.selectedIndex = 0;
        int stage = PlayerData.instance.stage;
        PlayerData.instance.stage = 2; // hard, as the difficulty screen's third tile sets it
        onGameThread(() -> Effects.setState(2));
        assertTrue("battle", Emulator.waitFor(() -> Effects.state == 20, 30000));
        String spawners = spawners();
        assertTrue("mission 1's lairs", spawners.length() > 2);
        onGameThread(() -> Effects.saveGame());
        // the in-game bar opens as when the game loses the screen (Main.pauseApp)
        onGameThread(() -> Effects.pause());
        waitType(4);
        tapItem(36);
        waitType(5);
        tapItem(101);
        tapItem(42);
        assertTrue("saved in slot 1", Emulator.waitFor(() -> Effects.hasSave("mCS", 1), 10000));
        assertTrue("back in battle", Emulator.waitFor(() -> Effects.state == 20, 10000));
        onGameThread(() -> Effects.pause());
        waitType(4);
        tapItem(30);
        waitType(5);
        tapItem(101);
        tapItem(41);
        assertTrue("load question", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 5, 10000));
        World.dayTicks = 0;
        Emulator.tapMenuItem(0);
        assertTrue("loaded", Emulator.waitFor(() -> Effects.state == 20 && !MenuScreen.active && World.dayTicks > 0, 30000));
        assertEquals("the lairs as saved, not made harder again", spawners, spawners());
        PlayerData.instance.stage = stage;
    }

    /** Each lair's equipment count and heal turn, which World.save writes. */
    private static String spawners() {
        java.util.List<String> all = new java.util.ArrayList<>();
        for (ItemChain c = World.buildingHead; c != null; c = c.getNext()) {
            if (c.getItem() instanceof Unit && ((Unit) c.getItem()).ghostIds != null) {
                all.add(((Unit) c.getItem()).equipment.length + "/" + ((Unit) c.getItem()).healCount);
            }
        }
        java.util.Collections.sort(all);
        return all.toString();
    }

    /** After the save/load test, still in battle: End mission (40) and its confirmation go back to the map. */
    @Test
    public void zEndMissionLeavesForWorldMap() throws Exception {
        onGameThread(() -> Effects.pause());
        waitType(4);
        tapItem(40);
        assertTrue("question", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 5, 10000));
        Emulator.tapMenuItem(0);
        assertTrue("world map", Emulator.waitFor(() -> Effects.state == 12, 10000));
    }

    /** Closes the map's dialog (its intro, shown once; End mission's sync error), then its back button (bottom left) returns to the title menu. */
    private static void worldMapBack() throws Exception {
        if (Emulator.waitFor(() -> MenuScreen.active, 3000)) {
            Emulator.tapMenuItem(0);
        }
        Field icon = World.class.getDeclaredField("backIcon");
        icon.setAccessible(true);
        // the map takes no touches while its back icon loops
        assertTrue("map takes touches", Emulator.waitFor(() -> !MenuScreen.active && !((Animation) get(icon)).isLooping(), 10000));
        Emulator.tap(Animation.getFrameWidth(31, 0) / 2, GameCanvas.screenHeight - Animation.getFrameHeight(31, 0) / 2);
        // the title menu comes back once the menus' animation packages are loaded again
        assertTrue("title menu", Emulator.waitFor(() -> top() != null && top().actionResult == 0, 30000));
    }

    @Test
    public void continueWithoutSaveOpensWorldMap() throws Exception {
        assertTrue("no autosave yet", !Effects.hasSave("mCS", 0));
        tapInRow(0, 56);
        assertTrue("world map", Emulator.waitFor(() -> Effects.state == 12, 10000));
        worldMapBack();
    }

    /** After End mission, on the world map: the autosave of the save/load test is there; Continue loads it. */
    @Test
    public void zzContinueLoadsTheAutosave() throws Exception {
        assertTrue("autosave", Effects.hasSave("mCS", 0));
        worldMapBack();
        World.dayTicks = 0;
        tapInRow(0, 56);
        assertTrue("loaded into the battle", Emulator.waitFor(() -> Effects.state == 20 && World.dayTicks > 0, 30000));
    }
}
