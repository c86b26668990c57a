package game;

import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Actor;
import unnamed.Animation;
import unnamed.Effects;
import unnamed.ItemChain;
import unnamed.MenuScreen;
import unnamed.Node;
import unnamed.PlayerData;
import unnamed.ScreenManager;
import unnamed.TutorialTracker;
import unnamed.Unit;
import unnamed.World;

/** Campaign: title menu → world map (pick, glide, drag) → mission 1 → battle, minimap → won mission. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {

    @Test
    public void a1CampaignOpensWorldMapWithNodes() throws Exception {
        Emulator.toTitleMenu();
        tapNode(0); // Play opens its row
        tapNode(1); // Campaign
        assertTrue("world map", Emulator.waitFor(() -> Effects.state == 12, 10000));
        assertTrue("world map loaded", Emulator.waitFor(() -> (Boolean) field("isLoaded"), 5000));
        short[] nodes = (short[]) field("buttonPositions");
        assertTrue("9 nodes", nodes.length == 36 && nodes[8 * 4 + 2] > 0);
        assertTrue("bonus node just unlocked: its dialog", MenuScreen.active && MenuScreen.screenId == 29);
        assertTrue("new profile: node 0 selected", World.selectedIndex == 0);
        Emulator.tapMenuItem(0);
        // node 1's unlock animation plays once, then the map takes touches
        assertTrue("node 1 opens", Emulator.waitFor(() -> PlayerData.instance.cells[1][0].get() == 1, 10000));
    }

    @Test
    public void a2TapOnNodeSelectsItAndGlidesToIt() throws Exception {
        Emulator.toTitleMenu();
        assertTrue("glide ends", Emulator.waitFor(() -> !(Boolean) field("dragPending"), 10000));
        int before = distanceFromCentre(1);
        tapWorldNode(1);
        assertTrue("node 1 selected", Emulator.waitFor(() -> World.selectedIndex == 1, 3000));
        assertTrue("view glides towards it", Emulator.waitFor(() -> distanceFromCentre(1) < before - 10, 3000));
    }

    @Test
    public void a2bLeftAndRightKeysStepBetweenNodes() throws Exception {
        Emulator.toTitleMenu();
        assertTrue("glide ends", Emulator.waitFor(() -> !(Boolean) field("dragPending"), 10000));
        int from = World.selectedIndex; // node 1, which a2 selected
        pressKey(javax.microedition.lcdui.Canvas.LEFT);
        assertTrue("node 0 selected", Emulator.waitFor(() -> World.selectedIndex == from - 1, 3000));
        pressKey(javax.microedition.lcdui.Canvas.RIGHT);
        assertTrue("node 1 again", Emulator.waitFor(() -> World.selectedIndex == from, 3000));
    }

    /** The key of a game action, pressed and released as the host hands keys to the canvas. */
    private static void pressKey(int action) throws InterruptedException {
        int code = Main.canvas.getKeyCode(action);
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        Thread.sleep(100);
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    @Test
    public void a3DragScrollsWorldMap() throws Exception {
        Emulator.toTitleMenu();
        Emulator.waitFor(() -> !(Boolean) field("dragPending"), 5000);
        int x = (Integer) field("offsetX");
        int y = (Integer) field("offsetY");
        Main.canvas.pointerPressed(120, 200);
        Thread.sleep(120);
        for (int i = 1; i <= 5; i++) {
            Main.canvas.pointerDragged(120 + 12 * i, 200 - 12 * i);
            Thread.sleep(60);
        }
        Main.canvas.pointerReleased(180, 140);
        Thread.sleep(120);
        assertTrue("map scrolled", (Integer) field("offsetX") != x || (Integer) field("offsetY") != y);
    }

    @Test
    public void a3bBackLeavesTheMapOnceItsBarIsClosedAndCampaignOpensItAgain() throws Exception {
        Emulator.toTitleMenu();
        Emulator.tapItem(28); // the bar's back closes the bar
        assertTrue("bar closed", Emulator.waitFor(() -> !ScreenManager.hasScreenOfType(2), 3000));
        int[] back = (int[]) field("leftButtonBounds");
        Emulator.tap(back[0] / 2, unnamed.GameCanvas.screenHeight - back[1] / 2);
        assertTrue("title menu", Emulator.waitFor(() -> Effects.state == 11 && ScreenManager.hasScreenOfType(0), 30000));
        tapNode(0);
        tapNode(1);
        assertTrue("world map again", Emulator.waitFor(() -> Effects.state == 12 && (Boolean) field("isLoaded"), 10000));
    }

    @Test
    public void a4SelectedMissionStartsFromDifficultyScreen() throws Exception {
        Emulator.toTitleMenu();
        tapWorldNode(0);
        assertTrue("node 0 selected", Emulator.waitFor(() -> World.selectedIndex == 0, 3000));
        Emulator.waitFor(() -> !(Boolean) field("dragPending"), 5000);
        tapWorldNode(0); // the selected node again: its difficulty screen
        assertTrue("difficulty screen", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(3), 3000));
        tapNode(64); // start
        assertTrue("battle", Emulator.waitFor(() -> Effects.state == 20, 30000));
        assertTrue("mission 1", World.gameMode == 1);
        int ticks = World.dayTicks;
        assertTrue("battle clock runs", Emulator.waitFor(() -> World.dayTicks > ticks + 20, 5000));
        assertTrue("no error state", Effects.state == 20);
    }

    @Test
    public void a5MinimapPressSteersBattleCamera() throws Exception {
        Emulator.toTitleMenu();
        int x = World.cameraOffsetX;
        int y = World.cameraOffsetY;
        int w = (Integer) field(unnamed.MapView.class, null, "viewWidth");
        int h = (Integer) field(unnamed.MapView.class, null, "viewHeight");
        // the middle of the minimap's diamond: the centre of the map
        Emulator.tap(w / 2, h / 2);
        assertTrue("camera moves", Emulator.waitFor(() -> World.cameraOffsetX != x || World.cameraOffsetY != y, 3000));
    }

    @Test
    public void a6KillingTheTargetWinsAndUnlocksNextNode() throws Exception {
        Emulator.toTitleMenu();
        int next = World.gameMode + 1;
        assertTrue("next node locked", PlayerData.instance.cells[next][0].get() == 0);
        // mission 1's goal: no actor of type 321 left; each takes a killing blow (the call an attack makes)
        int killed = 0;
        for (ItemChain link = World.buildingHead; link != null; link = link.getNext()) {
            Actor a = link.getItem();
            if (a != null && (Short) field(Actor.class, a, "type") == 321) {
                Unit u = (Unit) a;
                u.takeDamage(100, null, u.hitPoints * 2 + 1000);
                killed++;
            }
        }
        assertTrue("targets found", killed > 0);
        assertTrue("goal met", Emulator.waitFor(() -> TutorialTracker.phase >= 2, 3000));
        assertTrue("level-complete dialog", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 17, 12000));
        assertTrue("next node just unlocked", PlayerData.instance.cells[next][0].get() == 2);
        Emulator.tapMenuItem(0);
        assertTrue("back on the world map", Emulator.waitFor(() -> Effects.state == 12 && (Boolean) field("isLoaded"), 15000));
        assertTrue("the unlocked node is selected", World.selectedIndex == next);
    }

    @Test
    public void a7LosingThePalaceFailsTheMission() throws Exception {
        Emulator.toTitleMenu();
        Emulator.waitFor(() -> !(Boolean) field("dragPending"), 5000);
        tapWorldNode(World.selectedIndex); // the selected node again: its difficulty screen
        assertTrue("difficulty screen", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(3), 3000));
        tapNode(64);
        assertTrue("battle", Emulator.waitFor(() -> Effects.state == 20, 30000));
        World.player.takeDamage(100, null, World.player.hitPoints * 2 + 1000);
        assertTrue("mission-failed dialog", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 19, 15000));
    }

    /** Taps the centre of the top screen's item with the given action id. */
    private static void tapNode(int id) throws Exception {
        Thread.sleep(500);
        Node n = ScreenManager.screenStack[ScreenManager.stackSize - 1].findChild(id);
        Emulator.tap(n.getAbsoluteX() + n.width / 2, n.getAbsoluteY() + n.height / 2);
    }

    /** Taps world-map node i at the centre of its icon. */
    private static void tapWorldNode(int i) throws Exception {
        Emulator.tap(((short[]) field("buttonPositions"))[i << 2] + Animation.getFrameWidth(41997, 0) / 2,
                ((short[]) field("buttonPositions"))[(i << 2) + 1] + Animation.getFrameHeight(41997, 0) / 2);
    }

    private static int distanceFromCentre(int i) {
        return Math.abs(((short[]) field("buttonPositions"))[i << 2] - 120) + Math.abs(((short[]) field("buttonPositions"))[(i << 2) + 1] - 160);
    }

    /** A private static field of World (the world map keeps its state there). */
    private static Object field(String name) {
        return field(World.class, null, name);
    }

    private static Object field(Class<?> c, Object o, String name) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
