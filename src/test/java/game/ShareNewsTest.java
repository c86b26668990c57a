package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import unnamed.Effects;
import unnamed.GameMain;
import unnamed.MenuScreen;
import unnamed.ScreenManager;
import unnamed.ShareMenu;

/** Share buttons on the title menu (social networks, SMS) and in the awards room; the publisher news window. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShareNewsTest {

    private static final List<String> requests = new CopyOnWriteArrayList<>();
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeClass
    public static void startAtTitleMenu() throws Exception {
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        newsserver.NewsServer.main(new String[] {String.valueOf(port), "stubs/news"});
        System.setProperty("News-Host", "localhost:" + port);
        PrintStream console = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (out) {
                    out.write(b);
                }
            }
        }, true));
        Emulator.start();
        MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        // the phone's browser: record the URL the game asks for, open nothing, the MIDlet need not exit
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (p, m, a) -> {
                    if (m.getName().equals("platformRequest")) {
                        requests.add((String) a[0]);
                        return false;
                    }
                    return m.invoke(emulator, a);
                }));
        Emulator.toTitleMenu();
        assertTrue("share buttons", Emulator.waitFor(() -> ShareMenu.isActive() && ShareMenu.getAnimState() == 0, 10000));
    }

    @Test
    public void shareButtonOpensShareUrl() throws Exception {
        tapShareButton(2);
        assertTrue("platformRequest", Emulator.waitFor(() -> !requests.isEmpty(), 5000));
        assertEquals("http://m.facebook.com/sharer.php?u=http%3A%2F%2Fpublisher.example%2Fkingdom", requests.get(0));
    }

    @Test
    public void smsButtonSendsShareText() throws Exception {
        tapShareButton(0);
        Display display = Display.getDisplay(Main.instance);
        assertTrue("number form", Emulator.waitFor(() -> display.getCurrent() instanceof Form, 5000));
        Form form = (Form) display.getCurrent();
        ((TextField) form.get(0)).setString("5551234");
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command(form, Command.OK), form);
        assertTrue("sms sent", Emulator.waitFor(() -> printed().contains(
                "SMS to 5551234: Build your kingdom with me: http://publisher.example/kingdom"), 5000));
        assertTrue("back to the game", Emulator.waitFor(() -> display.getCurrent() == Main.canvas, 5000));
    }

    @Test
    public void unreadNewsOpenFromLogo() throws Exception {
        assertTrue("items from the news server", Emulator.waitFor(() -> GameMain.newsLoader != null
                && GameMain.newsLoader.countUnread() == 2, 10000));
        Object logo = field(GameMain.instance, "logoWindow");
        unnamed.SceneNode node = ((unnamed.Component) logo).rootNode;
        Emulator.tap(node.offsetX + ((unnamed.Component) logo).width / 2,
                node.offsetY + ((unnamed.Component) logo).height / 2);
        assertTrue("news list open", Emulator.waitFor(() -> GameMain.instance.isNewsOpen(), 5000));
        Vector<?> items = (Vector<?>) field(field(GameMain.instance, "newsWindow"), "newsItems");
        assertEquals(2, items.size());
        unnamed.Component first = (unnamed.Component) items.elementAt(0);
        Emulator.tap(first.rootNode.offsetX + 10, first.rootNode.offsetY + 5);
        assertTrue("item read", Emulator.waitFor(() -> GameMain.newsLoader.countUnread() == 1, 5000));
    }

    @Test
    public void unreadNewsPicturesCached() throws Exception {
        // each shown item's picture comes from the news server into the record store
        for (Object it : (Vector<?>) field(field(GameMain.instance, "newsWindow"), "newsItems")) {
            Object icon = field(it, "iconImage");
            assertTrue("picture loaded", Emulator.waitFor(() -> {
                try {
                    return (Integer) field(icon, "state") == 2;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }, 5000));
            unnamed.NewsItem news = (unnamed.NewsItem) field(it, "item");
            assertArrayEquals(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/news" + new java.net.URL(news.imageUrl).getPath())),
                    GameMain.storage.loadBytes(news.imageCache));
        }
    }

    @Test
    public void unreadNewsReadStateKept() throws Exception {
        unnamed.Component item = newsItem(false);
        int unread = GameMain.newsLoader.countUnread();
        tapNewsItem(item, 10, 5);
        assertTrue("expanded", Emulator.waitFor(() -> item.getHeight3() > 60, 5000));
        assertEquals(unread - 1, GameMain.newsLoader.countUnread());
        assertEquals("badge", String.valueOf(unread - 1), field(field(field(GameMain.instance, "logoWindow"), "counterLabel"), "text"));
        // what the game runs at start: the loader reads the news and their read state from the record store
        assertEquals(unread - 1, new unnamed.NewsFeed2(0, null, 0, 0, -1, 1, GameMain.instance.getLanguage(), null).countUnread());
    }

    @Test
    public void unreadNewsThenDownloadAndClose() throws Exception {
        unnamed.Component item = newsItem(true);
        tapNewsItem(item, 10, 5);
        requests.clear();
        tapNewsItem(item, item.getWidth3() - 10, item.getHeight3() - 10);
        assertTrue("platformRequest", Emulator.waitFor(() -> !requests.isEmpty(), 5000));
        assertEquals(((unnamed.NewsItem) field(item, "item")).downloadAction, requests.get(0));
        unnamed.Component window = (unnamed.Component) field(GameMain.instance, "newsWindow");
        unnamed.Component close = (unnamed.Component) field(window, "backButton");
        Emulator.tap(window.rootNode.offsetX + close.rootNode.offsetX + close.getWidth3() / 2,
                window.rootNode.offsetY + close.rootNode.offsetY + close.getHeight3() / 2);
        assertTrue("news list closed", Emulator.waitFor(() -> !GameMain.instance.isNewsOpen(), 5000));
        assertTrue("logo shown", ((unnamed.Component) field(GameMain.instance, "logoWindow")).rootNode.visible);
    }

    @Test
    public void wonAwardSharesItsUrl() throws Exception {
        MenuScreen.unlockAchievement(0, 1);
        tapNode(6);
        tapNode(9);
        assertTrue("awards room", Emulator.waitFor(() -> Effects.state == 28, 10000));
        assertTrue("share button placed", Emulator.waitFor(() -> shareButton() != null && shareButton().posX != 0, 5000));
        unnamed.Node share = shareButton();
        int[] rect = (int[]) field(MenuScreen.class, "shareRect");
        Emulator.tap(share.getAbsoluteX() + rect[0] + rect[2] / 2, share.getAbsoluteY() + rect[1] + rect[3] / 2);
        assertTrue("share buttons", Emulator.waitFor(() -> ShareMenu.isActive(), 5000));
        requests.clear();
        tapShareButton(2);
        assertTrue("platformRequest", Emulator.waitFor(() -> !requests.isEmpty(), 5000));
        assertEquals("http://m.facebook.com/sharer.php?u=http%3A%2F%2Fpublisher.example%2Fkingdom%2Faward%2F0", requests.get(0));
    }

    /** Runs last: what a language switch on the title menu calls (CommandDispatcher, languages 14-19). */
    @Test
    public void zLanguageSwitchReloadsNews() throws Exception {
        String[] texts = {unnamed.GameData.translate("kdBack"), ""};
        Effects.callback.changeLanguage("ru", texts);
        assertTrue("russian items", Emulator.waitFor(() -> newsTitles().equals("[Добро пожаловать в новости]"), 10000));
        Effects.callback.changeLanguage("en", texts);
        assertTrue("english items", Emulator.waitFor(() -> newsTitles().equals("[A new game, Welcome to the news]"), 5000));
    }

    private static String newsTitles() {
        try {
            java.util.List<String> titles = new java.util.ArrayList<>();
            Vector<?> items = (Vector<?>) field(field(GameMain.instance, "newsWindow"), "newsItems");
            for (Object it : items == null ? new Vector<>() : items) {
                titles.add(((unnamed.NewsItem) field(it, "item")).title);
            }
            java.util.Collections.sort(titles);
            return titles.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first news item of the open list that is unread (or, with download true, that has a download action). */
    private static unnamed.Component newsItem(boolean download) throws Exception {
        for (Object it : (Vector<?>) field(field(GameMain.instance, "newsWindow"), "newsItems")) {
            unnamed.NewsItem news = (unnamed.NewsItem) field(it, "item");
            if (download ? news.downloadAction != null : !news.read) {
                return (unnamed.Component) it;
            }
        }
        throw new AssertionError("no such news item");
    }

    /** Taps the news list at (x, y) inside the given item, once no item is opening or closing. */
    private static void tapNewsItem(unnamed.Component item, int x, int y) throws Exception {
        Object window = field(GameMain.instance, "newsWindow");
        assertTrue(Emulator.waitFor(() -> {
            try {
                for (Object it : (Vector<?>) field(window, "newsItems")) {
                    if ((Integer) field(it, "expandProgress") < 750) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000));
        int top = -(Integer) field(window, "scrollOffset");
        for (Object it : (Vector<?>) field(window, "newsItems")) {
            if (it == item) {
                break;
            }
            top += ((unnamed.Component) it).getHeight3();
        }
        Emulator.tap(((unnamed.Component) window).rootNode.offsetX + x, ((unnamed.Component) window).rootNode.offsetY + top + y);
    }

    /** Taps the item with the given id of the screen on top (the title menu). */
    private static void tapNode(int id) throws Exception {
        unnamed.Node node = ScreenManager.screenStack[ScreenManager.stackSize - 1].findChild(id);
        Thread.sleep(500);
        Emulator.tap(node.getAbsoluteX() + node.width / 2, node.getAbsoluteY() + node.height / 2);
    }

    private static unnamed.Node shareButton() {
        try {
            return (unnamed.Node) field(MenuScreen.class, "shareButton");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String printed() {
        synchronized (out) {
            return out.toString();
        }
    }

    /** Taps the centre of the share button with the given id once it stands still. */
    private static void tapShareButton(int id) throws Exception {
        assertTrue(Emulator.waitFor(() -> ShareMenu.getAnimState() == 0, 5000));
        for (int[] b : (int[][]) field(null, "buttons")) {
            if (b[2] == id) {
                Emulator.tap(b[0], b[1]);
                return;
            }
        }
        throw new AssertionError("no share button " + id);
    }

    private static Command command(Displayable d, int type) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        for (Object c : (Vector<?>) m.invoke(d)) {
            if (((Command) c).getCommandType() == type) {
                return (Command) c;
            }
        }
        throw new AssertionError("no command " + type);
    }

    private static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner == null ? ShareMenu.class : owner instanceof Class ? (Class<?>) owner : owner.getClass();
        owner = owner instanceof Class ? null : owner;
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }
}
