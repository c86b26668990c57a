package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import unnamed.BaseScreen;
import unnamed.Effects;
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
            // the world map picks the first mission, the difficulty screen starts it
            World.selectedIndex = 0;
            onUi(() -> Effects.setState(2));
            assertTrue("mission", Emulator.waitFor(() -> Effects.state == 20, 30000));
        }
        if (ScreenManager.hasScreenOfType(9)) {
            return;
        }
        onUi(ScreenManager::showGameMenu);
        assertTrue("pause bar", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(4), 5000));
        Node cheats = top().findChild(73);
        assertTrue("cheat item", cheats != null);
        onUi(() -> ScreenManager.dispatcher.onAction(cheats));
        if (!ScreenManager.hasScreenOfType(9)) {
            assertTrue("cheat intro", MenuScreen.active && MenuScreen.screenId == 0);
            Emulator.tapMenuItem(0);
        }
        assertTrue("shop", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(9), 5000));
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
        onUi(() -> ScreenManager.dispatcher.onAction(top().findChild(78)));
        assertTrue("buy crystals", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(10), 5000));
        Node item = rowItem(80, 4000, 81);
        onUi(() -> ScreenManager.dispatcher.onAction(item));
        assertTrue("not purchased", MenuScreen.active && MenuScreen.screenId == 9);
        Thread.sleep(500);
        assertEquals(coins, PlayerData.instance.getCoins());
        Emulator.tapMenuItem(0);
        onUi(ScreenManager::closeTopScreen);
    }

    @Test
    public void paidCrystalsBuyACheat() throws Exception {
        openShop();
        int coins = PlayerData.instance.getCoins();
        onUi(() -> ScreenManager.dispatcher.onAction(top().findChild(78)));
        assertTrue("buy crystals", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(10), 5000));
        Node pack = rowItem(80, 4000, 81);
        setPaid(true);
        try {
            onUi(() -> ScreenManager.dispatcher.onAction(pack));
        } finally {
            setPaid(false);
        }
        assertTrue("pack credited", Emulator.waitFor(() -> PlayerData.instance.getCoins() == coins + 35, 5000));
        assertTrue("shop", Emulator.waitFor(() -> ScreenManager.hasScreenOfType(9) && !ScreenManager.hasScreenOfType(10), 5000));
        Effects.timeLeft = 0;
        Node cheat = rowItem(74, 1011, 2000);
        onUi(() -> ScreenManager.dispatcher.onAction(cheat));
        assertTrue("confirm", MenuScreen.active && MenuScreen.screenId == 38);
        Emulator.tapMenuItem(0);
        assertTrue("cheat bought", Emulator.waitFor(() -> Missions.isPurchased(11), 5000));
        assertEquals(coins + 35 - Missions.getCost(11), PlayerData.instance.getCoins());
        assertEquals(40, Effects.timeLeft);
    }

    @Test
    public void unpaidFullGameShowsNotPurchased() throws Exception {
        Emulator.toTitleMenu();
        onUi(() -> MenuScreen.showScreen(34));
        Emulator.tapMenuItem(0);
        assertTrue("not purchased", Emulator.waitFor(() -> MenuScreen.active && MenuScreen.screenId == 9, 5000));
        assertEquals(0, PlayerData.instance.cells[8][0].get());
    }
}
