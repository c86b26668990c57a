package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import unnamed.Actor;
import unnamed.BaseScreen;
import unnamed.Effects;
import unnamed.ItemChain;
import unnamed.ListNode;
import unnamed.MenuScreen;
import unnamed.Missions;
import unnamed.Node;
import unnamed.PlayerData;
import unnamed.ScreenManager;
import unnamed.World;

/** The shop: cheats bought with crystals, crystal packs and the full game, behind the billing stand-in. */
public class ShopTest {

    /** The top screen of the menu stack. */
    private static BaseScreen top() {
        return ScreenManager.screenStack[ScreenManager.stackSize - 1];
    }

    /** The item with the given id in list row rowId of the top screen's list listId. */
    private static Node rowItem(int listId, int rowId, int id) throws Exception {
        Field items = ListNode.class.getDeclaredField("items");
        items.setAccessible(true);
        Vector rows = (Vector) items.get(top().findChild(listId));
        for (int i = 0; i < rows.size(); i++) {
            Node row = (Node) rows.elementAt(i);
            if (row.actionResult == rowId) {
                Vector parts = (Vector) items.get(row);
                for (int j = 0; j < parts.size(); j++) {
                    if (((Node) parts.elementAt(j)).actionResult == id) {
                        return (Node) parts.elementAt(j);
                    }
                }
            }
        }
        throw new AssertionError("no item " + id + " in row " + rowId);
    }

    /** In the first mission, the pause bar's cheat item (73): its intro once, then the shop (left open between tests). */
    private static void openShop() throws Exception {
        Emulator.toTitleMenu();
        if (Effects.state == 11) {
            // the world map picks the first mission, the difficulty screen starts it once the map's screens are gone
            World.selectedIndex = 0;
            onUi(() -> {
                ScreenManager.clearScreens();
                Effects.setState(2);
            });
            assertTrue("mission", Emulator.waitFor(() -> Effects.state == 20, 30000));
        }
        if (ScreenManager.hasScreenOfType(9)) {
            return;
        }
        // the pause button, then the pause bar's cheat item
        Emulator.tap(BattleHudTest.hud("menuX") + BattleHudTest.hud("itemSize") / 2, BattleHudTest.hud("menuY") + BattleHudTest.hud("margin2") / 2);
        assertTrue("pause bar", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(4), 5000));
        Emulator.tapItem(73);
        assertTrue("cheat item", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(9) || MenuScreen.active, 5000));
        if (!ScreenManager.hasScreenOfType(9)) {
            assertTrue("cheat intro", MenuScreen.active && MenuScreen.screenId == 0);
            Emulator.tapMenuItem(0);
        }
        assertTrue("shop", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(9), 5000));
    }

    /** Taps the centre of a node on the top screen, once the screen stands still. */
    private static void tap(Node node) throws Exception {
        assertTrue("screen still moving", Emulator.waitFor(() -> !top().isRunning(), 10000));
        Emulator.tap(node.getAbsoluteX() + node.width / 2, node.getAbsoluteY() + node.height / 2);
    }

    /** Runs the call on the event thread, as the canvas's own input does, so no paint runs meanwhile. */
    private static void onUi(Runnable call) throws Exception {
        Throwable[] thrown = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(Main.instance).callSerially(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            } finally {
                done.countDown();
            }
        });
        assertTrue("ran", done.await(5, TimeUnit.SECONDS));
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }

    /** Crystals for cheat id given by the test, then the cheat's buy button (2000) in its row and the confirmation. */
    private static void buyCheat(int id) throws Exception {
        PlayerData.instance.addCoins(Missions.getCost(id));
        tap(rowItem(74, 1000 + id, 2000));
        assertTrue("confirm", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 38, 5000));
        Emulator.tapMenuItem(0);
        assertTrue("cheat bought", Emulator.waitFor(() -> Missions.isPurchased(id), 5000));
    }

    /** The shop's back button (28) returns to the pause bar, whose back button (28) returns to the battle. */
    private static void closeShop() throws Exception {
        assertTrue("shop", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(9) && !MenuScreen.active, 5000));
        Emulator.tapItem(28);
        // the shop and the bar under it slide out one after the other, then the bar opens afresh
        assertTrue("pause bar", Emulator.waitFor(() -> !ScreenManager.hasScreenOfType(9) && top().actionResult == 4 && Effects.state == 21, 5000));
        Thread.sleep(500);
        Emulator.tapItem(28);
        assertTrue("battle", Emulator.waitFor(() -> Effects.state == 20 && ScreenManager.stackSize == 0, 5000));
    }

    /** World.spawnEffect at a tile's screen point, as the game spawns units. */
    private static Actor spawn(int i, int j, int type, Actor source) throws Exception {
        Actor[] out = new Actor[1];
        onUi(() -> out[0] = World.spawnEffect(i, j, World.cellCoords[i << 1][j] + World.offsetX2, World.cellCoords[(i << 1) + 1][j],
                type, source, 1, 99, 1));
        return out[0];
    }

    /** An int field of a unit, declared in Unit or Actor. */
    private static int get(Actor unit, String name) {
        try {
            return field(name).getInt(unit);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Actor unit, String name, int value) {
        try {
            field(name).setInt(unit, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String name) throws Exception {
        Field field;
        try {
            field = Class.forName("unnamed.Unit").getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            field = Actor.class.getDeclaredField(name);
        }
        field.setAccessible(true);
        return field;
    }

    /** The tax collector (type 10) carrying gold, or null. */
    private static Actor carrier() {
        for (ItemChain c = World.buildingHead; c != null; c = c.getNext()) {
            Actor a = c.getItem();
            if (a != null && a.state != 6 && get(a, "type") == 10 && get(a, "lastGold") > 0) {
                return a;
            }
        }
        return null;
    }

    private static void setPaid(boolean paid) throws Exception {
        Field field = Class.forName("unnamed.Billing").getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    @Test
    public void cheatShopListsCheatsAfterTheIntro() throws Exception {
        openShop();
        assertTrue("intro seen", PlayerData.instance.hintShown);
        rowItem(74, 1000, 2000);
        rowItem(74, 1013, 2000);
    }

    @Test
    public void unpaidCrystalPackShowsNotPurchased() throws Exception {
        openShop();
        int coins = PlayerData.instance.getCoins();
        Emulator.tapItem(78);
        assertTrue("buy crystals", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(10), 5000));
        tap(rowItem(80, 4000, 81));
        assertTrue("not purchased", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 9, 5000));
        Thread.sleep(500);
        assertEquals(coins, PlayerData.instance.getCoins());
        Emulator.tapMenuItem(0);
        assertTrue("closed", Emulator.waitFor(() -> !MenuScreen.active, 5000));
        Emulator.tapItem(28);
        assertTrue("shop again", Emulator.waitFor(() -> !ScreenManager.hasScreenOfType(10), 5000));
    }

    @Test
    public void paidCrystalsBuyACheat() throws Exception {
        openShop();
        int coins = PlayerData.instance.getCoins();
        Emulator.tapItem(78);
        assertTrue("buy crystals", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(10), 5000));
        setPaid(true);
        try {
            tap(rowItem(80, 4000, 81));
            assertTrue("pack credited", Emulator.waitFor(() -> PlayerData.instance.getCoins() == coins + 35, 5000));
        } finally {
            setPaid(false);
        }
        assertTrue("shop", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(9) && !ScreenManager.hasScreenOfType(10), 5000));
        Effects.timeLeft = 0;
        tap(rowItem(74, 1011, 2000));
        assertTrue("confirm", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 38, 5000));
        Emulator.tapMenuItem(0);
        assertTrue("cheat bought", Emulator.waitFor(() -> Missions.isPurchased(11), 5000));
        assertEquals(coins + 35 - Missions.getCost(11), PlayerData.instance.getCoins());
        assertTrue("time limit lifted", Emulator.waitFor(() -> Effects.timeLeft == 40, 5000));
    }

    @Test
    public void unpaidFullGameShowsNotPurchased() throws Exception {
        Emulator.toTitleMenu();
        onUi(() -> MenuScreen.showScreen(34));
        Emulator.tapMenuItem(0);
        assertTrue("not purchased", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 9, 5000));
        assertEquals(0, PlayerData.instance.cells[8][0].get());
        Emulator.tapMenuItem(0);
        assertTrue("closed", Emulator.waitFor(() -> !MenuScreen.active, 5000));
    }

    @Test
    public void increaseMoneyDoublesTheGoldTheTaxCollectorBrings() throws Exception {
        openShop();
        buyCheat(Missions.INCREASE_MONEY);
        closeShop();
        Actor smithy = spawn(10, 16, 39, null);
        assertTrue("built", Emulator.waitFor(() -> (smithy.state & 0xff) == 7, 15000));
        spawn(0, 0, 10, World.player);
        // what heroes paid the smithy
        onUi(() -> set(smithy, "tempX", 400));
        assertTrue("gold collected", Emulator.waitFor(() -> get(smithy, "tempX") == 0, 45000));
        Actor collector = carrier();
        assertEquals(800, get(collector, "lastGold"));
        int gold = World.pendingBuilds;
        assertTrue("gold delivered", Emulator.waitFor(() -> get(collector, "lastGold") == 0, 30000));
        assertTrue("treasury", World.pendingBuilds >= gold + 800);
    }

    @Test
    public void savedGameKeepsItsCheats() throws Exception {
        openShop();
        buyCheat(Missions.INCREASE_COOLDOWN);
        closeShop();
        // the autosave as World.tick writes it, then a start afresh (Effects.init enables an empty registry)
        onUi(Effects::saveGame);
        Missions.enable();
        onUi(() -> Effects.loadGame("mCS", 0));
        assertEquals(20, Effects.state);
        assertTrue("cheat loaded", Missions.isPurchased(Missions.INCREASE_COOLDOWN));
    }
}
