/*
 * Runs as a thread that builds the widget canvas with a logo window and a hidden news window,
 * picks font and animation assets by screen size, checks or rebuilds the "YourCraft" record store,
 * then starts the news loader and sets ready. Until ready is set, rendering, input handling and
 * pointer callbacks return at once, and changeLanguage waits. Pointer callbacks record raw events
 * in PointerInput, while handleInput advances PointerInput and turns its state into canvas scroll,
 * press or release calls. Downloaded news reaches the windows through updateNews, which updates
 * the logo's counter and the news list.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameMain extends Thread {
    private WidgetCanvas screen;
    /**
     * Set by the constructor to the most recently created object; NewsFeed and NewsItem reach
     * logging and news updates through it.
     */
    public static GameMain instance = null;
    
    public static NewsFeed2 newsLoader = null;
    public static RecordSaver storage = null;
    
    /**
     * Set to -1 in the constructor and passed unchanged to the news loader in run.
     */
    private int pendingState;
    private boolean paused, ready, stopped;
    
    private int appId;
    private String serverHost;
    private int connectTimeout;
    private int flags;
    private String language;
    private int[] ports;
    private int windowX, windowY, windowHeight;
    
    public static ResourceOpener listener = null;
    public static MIDlet midlet = null;
    public String[] launchArgs;
    
    private LogoWindow logoWindow;
    private NewsWindow newsWindow;
    private Vector listeners;
    
    private GameMain(MIDlet midlet, int guid, String host, int timeout, int flags, String country, int[] ports, int x, int y, int height, ResourceOpener listener) {
        screen = null;
        ready = false;
        paused = false;
        stopped = false;
        pendingState = -1;
        screen = null;
        logoWindow = null;
        newsWindow = null;
        listeners = new Vector();
        
        GameMain.midlet = midlet;
        
        instance = this;
                
        appId = guid;
        serverHost = host;
        connectTimeout = timeout;
        this.flags = flags;
        language = country;
        this.ports = ports;
        windowX = x;
        windowY = y;
        windowHeight = height;
        GameMain.listener = listener;
    }
    
    /**
     * Copies only args[0] and args[1]: an array shorter than two throws
     * ArrayIndexOutOfBoundsException, and extra entries are dropped.
     */
    public final void setLaunchArgs(String[] args) {
        launchArgs = new String[] {args[0], args[1]};
    }
    
    public final String getLanguage() {
        return language;
    }
    
    private static boolean debugMode = false;
    
    /**
     * Returns right after starting the thread, so the object is not ready until run finishes. The
     * constructor gets flags 0, ports null and window height 36; the logo, n2, array and height
     * arguments are not passed on.
     */
    public static GameMain create(MIDlet midlet, int guid, String s, int n, int logo, int n2, String country,
            final int[] array, int x, int y, int height, ResourceOpener listener, String[] args) {
        final GameMain activity = new GameMain(midlet, guid, s, n, 0, country, null, x, y, 36, listener);
        // Opens and immediately closes a connection; failures are ignored
        final String url = "http://publisher.example";
        HttpConnection httpConnection = null;
        try {
            // Mode 1 is Connector.READ. If open throws, httpConnection stays null and the close
            // below throws a NullPointerException that the inner catch swallows.
            httpConnection = (HttpConnection)Connector.open(url, 1);
        }
        catch (Exception ex) {
        }
        finally {
            try {
                httpConnection.close();
            }
            catch (Exception ex2) {}
        }
        // run builds the news window, which reads the close and item texts
        activity.setLaunchArgs(args);
        activity.start();
        return activity;
    }
    
    public final void run() {
        this.screen = new WidgetCanvas();
        this.screen.setFullScreenMode(true);
        // The choice does not depend on orientation: 800x480 gives min 480 and max 800 and takes
        // the 480 assets, while 640x360 fails min >= 480 and takes the default set.
        final int min = Math.min(this.screen.getWidth(), this.screen.getHeight());
        final int max = Math.max(this.screen.getWidth(), this.screen.getHeight());
        if (max >= 640 && min >= 480) {
            FontPaths.install();
            AnimationData.load("/yourcraft/480/anims", 0);
        }
        else {
            FontConfig.install();
            AnimationData.load("/yourcraft/anims", 0);
        }
        (this.logoWindow = new LogoWindow("ID_WINDOW_LOGO", this.screen)).alignTo(this.windowX, this.windowY, this.windowHeight);
        this.logoWindow.show(false);
        this.newsWindow = new NewsWindow("ID_WINDOW_NEWS", this.screen);
        this.newsWindow.hide();
        this.screen.pushWidget(this.logoWindow);
        this.screen.pushWidget(this.newsWindow);
        final RecordSaver store = storage = new RecordSaver();
        // Record 1 holds a 16-byte version tag; on any mismatch the store is recreated
        try {
            store.store = RecordStore.openRecordStore("YourCraft", true, 1, true);
            final int numRecords = store.store.getNumRecords();
            if (numRecords != 0) {
                if (store.store.getRecordSize(1) != 16) {
                    throw new Exception("Version tag invalid size");
                }
                final byte[] versionTag = new byte[16];
                store.store.getRecord(1, versionTag, 0);
                final String tagName = new String(versionTag, 0, 8);
                final String tagVersion = new String(versionTag, 8, 8);
                if (!tagName.equals("version#")) {
                    throw new Exception("Version tag invalid name");
                }
                if (!tagVersion.equals("1.0.0.1 ")) {
                    throw new Exception("Invalid version");
                }
            }
            else {
                store.store.addRecord("version#1.0.0.1 ".getBytes(), 0, 16);
            }
        }
        catch (Exception ex) {
            GameMain.instance.log("FileService::init: " + ex.getMessage());
            try {
                // If the first open threw, store.store may be null and this throws; the outer
                // catch then skips the rebuild silently.
                store.store.closeRecordStore();
                RecordStore.deleteRecordStore("YourCraft");
                store.store = RecordStore.openRecordStore("YourCraft", true, 1, true);
                try {
                    final byte[] bytes = "version#1.0.0.1 ".getBytes();
                    store.store.addRecord(bytes, 0, 16);
                }
                catch (Exception ex3) {}
            }
            catch (Exception ex2) {}
        }
        try {
            store.store.closeRecordStore();
        }
        catch (Exception ex3) {}
        // Created only after the record store check, with ready set after it starts, so
        // changeLanguage, which waits for ready, finds the loader in place.
        GameMain.newsLoader = new NewsFeed2(this.appId, this.serverHost, this.connectTimeout, this.flags, this.pendingState, 1, this.language, this.ports);
        GameMain.newsLoader.start();
        this.ready = true;
    }
    
    /**
     * Polls every 50 ms until run has finished, then passes the language to the news loader,
     * replaces the launch args and lays out every widget again at the current screen size.
     */
    public final void changeLanguage(final String language, final String[] array) {
        while (!this.ready) {
            try {
                Thread.sleep(50L);
            }
            catch (Exception ex) {}
        }
        this.language = language;
        GameMain.newsLoader.setLanguage(language);
        this.setLaunchArgs(array);
        final int width = this.screen.getWidth();
        final int height = this.screen.getHeight();
        if (this.ready && this.screen != null) {
            final WidgetCanvas canvas = this.screen;
            final int n = width;
            final int n2 = height;
            final WidgetCanvas widgetCanvas = canvas;
            final Enumeration elements = canvas.widgets.elements();
            while (elements.hasMoreElements()) {
                ((Widget)elements.nextElement()).layout(n, n2);
            }
            widgetCanvas.scrollBy(0, 1);
            widgetCanvas.scrollBy(0, -1);
        }
    }
    
    public final void render(final Graphics graphics, final int n) {
        if (!this.ready) {
            return;
        }
        // Refreshed once per frame before painting, so Clock reads during this paint see this
        // frame's time.
        Clock.updateTimestamp();
        this.screen.paintWidgets(graphics, 0);
    }
    
    /**
     * Advances PointerInput, then acts on at most one result per call: a drag or running inertia
     * scrolls the canvas; otherwise a new press or release goes to the canvas.
     */
    public final void handleInput() {
        if (!this.ready) {
            return;
        }
        PointerInput.update();
        if (PointerInput.isDragged() || PointerInput.isMoving()) {
            // Horizontal scroll is the pointer's movement since the last update minus the inertia
            // offset, and vertical scroll is the same value negated. Dragging from x 100 to 110
            // has offset 0 and scrolls by 10. After release the positions are equal, so offsetX
            // -40 scrolls by 40, then by 35 on the next frame as the offset decays.
            this.screen.scrollBy(PointerInput.pointerX - PointerInput.previousPointerX - PointerInput.offsetX, -(PointerInput.pointerY - PointerInput.previousPointerY - PointerInput.offsetY));
            return;
        }
        if (PointerInput.isPressed()) {
            this.screen.pointerPressed(PointerInput.pointerX, PointerInput.pointerY);
            return;
        }
        if (PointerInput.isReleased()) {
            this.screen.pointerReleased(PointerInput.pointerX, PointerInput.pointerY);
        }
    }
    
    /**
     * PointerInput.handleEvent takes code 1 for a press, 0 for a release and 2 for a drag; events
     * that arrive before ready are dropped.
     */
    public final void onPointerPressed(final int n, final int n2) {
        if (!this.ready) {
            return;
        }
        PointerInput.handleEvent(n, n2, 1);
    }
    
    public final void onPointerReleased(final int n, final int n2) {
        if (!this.ready) {
            return;
        }
        PointerInput.handleEvent(n, n2, 0);
    }
    
    public final void onPointerDragged(final int n, final int n2) {
        if (!this.ready) {
            return;
        }
        PointerInput.handleEvent(n, n2, 2);
    }
    
    /** True while the news list is open over the screen. */
    public final boolean isNewsOpen() {
        return this.ready && this.newsWindow.rootNode.visible;
    }
    
    public final boolean isLogoAnimating() {
        return this.ready && this.logoWindow != null && !this.logoWindow.animator.finished;
    }
    
    public final void log(final String s) {
        if (!this.ready) {
            return;
        }
    }
    
    /**
     * The null checks let this run before run has created the windows. n goes to the logo's
     * counter, and the vector and b go to the news window's setItems.
     */
    public final void updateNews(final int n, final Vector vector, final boolean b) {
        if (this.logoWindow != null) {
            this.logoWindow.updateCounter(n);
        }
        if (this.newsWindow != null) {
            this.newsWindow.setItems(vector, b);
        }
    }
}
