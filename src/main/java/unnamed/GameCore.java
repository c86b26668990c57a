package unnamed;

import com.jalrorel.sdk.HCMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCore extends BaseModule {
    private static boolean started;
    private static boolean initialized;
    private static boolean resumed;
    private static HCMIDlet midlet;
    static String sessionName;
    static int sessionId;
    static int recordCount;
    static int recordLimit;
    static int errorCode;
    static String errorMessage;
    private static String version;
    static boolean paused;
    static boolean bonusActive;
    static int currentTick;
    static int maxTick;
    static boolean overLimit;
    static int maxValue;
    static int defaultValue;
    static final ObfuscatedInt2 counter;
    static final ObfuscatedInt2 lock;
    private static final Hashtable settings;
    private static final byte[] storeSuffix;
    private static final String truthyValue;
    private static final String alternateTruthyValue;
    private static final int baseKey;
    private static final int[] counters;
    private static final ObfuscatedInt2 timeoutTimer;
    private static final ObfuscatedInt2 elapsedTimer;
    static byte[] appPropertyKey;
    static byte[] checkKey;
    static byte[] secondaryKey;
    static byte[] storeKey;
    static byte[] keyE;
    static byte[] versionKey;
    static byte[] sessionKey;
    static byte[] keyH;
    private static byte[] propertyKey;
    private static byte[] resourcePath;
    static byte[] keyI;
    static byte[] keyJ;
    static byte[] keyK;
    static byte[] keyL;
    static byte[] pendingTitle;
    static byte[] keyN;
    static byte[] keyO;
    static byte[] keyP;
    static byte[] keyQ;
    static final ObfuscatedInt2 decryptKey;
    static final byte[][] slotTable;
    static String pendingUrl;
    static String pendingName;
    static final byte[] keyBytes;
    private static boolean shutdownRequested;

    static {
        new String(new byte[] {});
        started = false;
        initialized = false;
        resumed = false;
        midlet = null;
        sessionName = null;
        sessionId = 0;
        recordCount = 0;
        recordLimit = 0;
        errorCode = 0;
        errorMessage = null;
        version = null;
        paused = false;
        bonusActive = false;
        currentTick = 0;
        maxTick = 0;
        overLimit = false;
        maxValue = 2013265919;
        defaultValue = 2013265919;
        counter = new ObfuscatedInt2(0);
        lock = new ObfuscatedInt2((int)(System.currentTimeMillis() & 2147483647L));
        settings = new Hashtable();
        storeSuffix = new byte[] {};
        truthyValue = new String(new byte[] { 49 });
        alternateTruthyValue = new String(new byte[] {});
        baseKey = TextCodec.randomInt(3980, 10987);
        counters = new int[] { baseKey, baseKey };
        timeoutTimer = new ObfuscatedInt2(101335);
        elapsedTimer = new ObfuscatedInt2(62693);
        byte[] array = {};
        appPropertyKey = new byte[] {};
        checkKey = new byte[] {};
        secondaryKey = new byte[] {};
        storeKey = new byte[] {};
        keyE = new byte[] {};
        versionKey = new byte[] {};
        sessionKey = new byte[] {};
        keyH = new byte[] {};
        propertyKey = new byte[] {};
        resourcePath = new byte[] {};
        keyI = new byte[] {};
        keyJ = new byte[] {};
        keyK = new byte[] {};
        keyL = new byte[] {};
        pendingTitle = new byte[] {};
        keyN = new byte[] {};
        keyO = new byte[] {};
        keyP = new byte[] {};
        keyQ = new byte[] {};
        decryptKey = new ObfuscatedInt2(3);
        slotTable = new byte[6][];
        pendingUrl = "";
        pendingName = "";
        keyBytes = new byte[] {};
        shutdownRequested = false;
    }
    
    public static final void start(final int currentTick, final int maxTick, final String configName, final boolean option, final int firstExtra, final int secondExtra, final int thirdExtra, final Class clazz) {
        synchronized (GameCore.lock) {
        	
            if (GameCore.started) {
                throw new IllegalStateException(TextCodec.decode(new byte[] {}, true));
            }
            if (GameCore.midlet == null) {
                throw new RuntimeException(TextCodec.decode(new byte[] {}, true));
            }
            GameCore.currentTick = currentTick;
            GameCore.maxTick = maxTick;
            GameCore.overLimit = (GameCore.currentTick > GameCore.maxTick);
            GameCore.counter.set(147);
            Settings2.load(configName, false);
            loadSettings();
            Settings2.slots()[0].assign(verifyProperty(((byte[][])Settings2.slotData)[1]));
            synchronized (GameCore.lock) {
                try {
                	ScriptReader reader;
                    (reader = TextCodec.openRecord(getStoreName())).readInt();
                    GameCore.lock.read(reader);
                    Settings2.read(reader);
                    TextCodec.closeReader(reader);
                }
                catch (Exception ex) {
                    saveState();
                }
            }
           codesShort.init();
            GameCore.version = "1.0.0";
            try {
            	version = TextCodec.getProperty("MIDlet-Version");
            }
            catch (Exception e) {
            }

            TextCodec.setup();
            GameServiceClient.initialize(105, 2);
            SaveSlots.init(clazz);
            Settings2.register(TextCodec.defaultKey, new String(new byte[] {}));
            Settings2.bind(Settings2.lookup(TextCodec.defaultKey), GameCore.slotTable);
            if (!Display.getDisplay(GameCore.midlet).equals(Settings2.table())) {
                Settings2.register(new String(GameCore.pendingTitle), ObfuscatedInt2.format(-1941));
                Settings2.slots()[5].set(ObfuscatedInt2.valueOf((ObfuscatedInt2)Settings2.lookup((Object)new String(GameCore.pendingTitle))));
            }
            System.currentTimeMillis();
            GameCore.started = true;
            GameCore.resumed = true;
        }
    }
    
    public static final void validate() {
        synchronized (lock) {
            if (initialized) {
                return;
            }

            if (!Settings2.isLoaded()) {
                throw new IllegalStateException(TextCodec.decode(new byte[] {}, true));
            }

            try {
                final byte[] data;
                TextCodec.decode(data = ((byte[][])Settings2.slotData)[5], true);
                codesShort.prepare(data);
                final ObfuscatedInt2 slot = Settings2.slots()[4];
                TextCodec.decode(data, true);
                slot.set(codesShort.count(data));
                if (hasMarker()) {
                	Services.activate();
                }
                if (isTampered() || hasMarker()) {
                    Settings2.setValue(new String(new byte[] {}), "0");
                }
            }
            finally {
                initialized = true;
            }
        }
    }
    
    public static final void stop() {
        synchronized (GameCore.lock) {
            if (!GameCore.started) {
                return;
            }
            GameCore.started = false;
            synchronized (GameCore.settings) {
                try {
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    final EncodedDataOutput writer;
                    final EncodedDataOutput outputStream = writer = new EncodedDataOutput(byteArrayOutputStream);
                    new ObfuscatedInt2(GameCore.settings.size()).write(outputStream);
                    final Enumeration keys = GameCore.settings.keys();
                    while (keys.hasMoreElements()) {
                        final String key = (String)keys.nextElement();
                        writer.writeEncoded(key);
                        writer.writeEncoded((String)GameCore.settings.get(key));
                    }
                    TextCodec.closeWriter(writer);
                    TextCodec.writeRecord(new StringBuffer().append(getStoreName()).append(new String(GameCore.storeSuffix)).toString(), byteArrayOutputStream.toByteArray());
                }
                catch (Exception ex) {}
                
            }
            saveState();
            if (Sound.enabled) {
                Sound.stop();
            }
            SaveSlots.shutdown();
            GameServiceClient.shutdown();
            GameCore.initialized = false;
        }
    }
    
    public static final boolean isPaused() {
        return GameCore.paused;
    }
    
    public static final boolean isBonusActive() {
        return GameCore.bonusActive;
    }
    
    public static final boolean isTampered() {
        final int value = TextCodec.randomInt(289, 9876);
        return value + GameCore.counters[0] < 0 || value + GameCore.counters[0] - GameCore.counters[1] != value;
    }
    
    public static final void bumpCounter() {
        final long[] totals = (long[])Settings2.lookup((Object)new StringBuffer().append("").append(34).append(TextCodec.decode(new byte[] {}, true)).toString());
        totals[10] += 34L;
    }
    
    public static final boolean isReady() {
        return TextCodec.isReady();
    }
    
    public static final void paint(final Graphics graphics) {
        if (GameCore.started) {
            final MenuListener counterSet = Preferences.getListener();
            final ObfuscatedInt2[] values = counterSet.cells;
            boolean found = false;
            for (int i = 0; i < values.length; ++i) {
                if (values[i].get() >= 0) {
                    found = true;
                    break;
                }
            }
            if (found && Settings2.check(new StringBuffer().append(TextCodec.decode(GameCore.keyBytes, false)).append(GameCore.counter).append(GameCore.lock).append(1).toString(), false)) {
                Messages.send((byte)6, null);
            }
        }
        TextCodec.paint(graphics);
    }
    
    public static boolean matchesRange(final int value, final int low, final int high) {
        return TextCodec.inRange(value, low, high);
    }
    
    public static final String getSessionName() {
        return GameCore.sessionName;
    }
    
    public static final int getSessionId() {
        return GameCore.sessionId;
    }
    
    public static final int getRecordCount() {
        return GameCore.recordCount;
    }
    
    public static final int getRecordLimit() {
        return GameCore.recordLimit;
    }
    
    public static final int getErrorCode() {
        return GameCore.errorCode;
    }
    
    public static final String getErrorMessage() {
        return GameCore.errorMessage;
    }
    
    public static final String getVersion() {
        return version;
    }
    
    private static String lookupSetting(final String key) {
        synchronized (GameCore.settings) {
            return (String)GameCore.settings.get(key);
        }
    }
    
    public static int getIntSetting(final String key, final int fallback) {
        return TextCodec.parseInt(lookupSetting(key), fallback);
    }
    
    public static boolean getBooleanSetting(final String key, final boolean fallback) {
        final String lookupSetting;
        if ((lookupSetting = lookupSetting(key)) == null) {
            return fallback;
        }
        return truthyValue.equals(lookupSetting) || alternateTruthyValue.equals(lookupSetting);
    }
    
    private static void putSetting(final String key, final String value) {
        synchronized (GameCore.settings) {
            if (value == null) {
                GameCore.settings.remove(key);
            }
            else {
                GameCore.settings.put(key, value);
            }
        }
    }
    
    public static final void setIntSetting(final String key, final int value) {
        putSetting(key, new StringBuffer().append("").append(value).toString());
    }
    
    public static final void setBooleanSetting(final String key, final boolean value) {
        putSetting(key, new StringBuffer().append("").append(value ? 1 : 0).toString());
    }
    
    public static final int computeDelay() {
        return TextCodec.randomInt(GameCore.elapsedTimer.get(), GameCore.timeoutTimer.get());
    }
    
    public static final void resetTimers(final int elapsed, final int timeout) {
        GameCore.elapsedTimer.set(0);
        GameCore.timeoutTimer.set(600000);
    }
    
    public static final boolean hasMarker() {
        // the marker is one of the hidden strings, empty in this tree: no marker is set
        if (TextCodec.decode(new byte[] {}, false).length() == 0) {
            return false;
        }
        return TextCodec.getFlags().indexOf(TextCodec.decode(new byte[] {}, false).charAt(0)) >= 0;
    }
    
    private GameCore(final String name) {
        final ObfuscatedInt2 token = new ObfuscatedInt2(Math.abs(computeDelay()));
        Settings2.attach(this, token);
        String key = new String(GameCore.sessionKey);
        final String propertyName = TextCodec.decode((byte[])Settings2.lookup((Object)name), true);
        try {
            final String storedValue = TextCodec.getProperty(key);
            String propertyValue;
            if ((propertyValue = TextCodec.getProperty(propertyName)) == null) {
                propertyValue = System.getProperty(propertyName);
            }
            if (propertyValue == null) {
                // Fall back to "name: value" lines of a bundled resource
                final InputStream stream = TextCodec.openResource(new String(GameCore.resourcePath));
                final ScriptReader scriptReader = new ScriptReader(stream);
                scan: {
                    try {
                        String line;
                        int index;
                        do {
                            if ((line = scriptReader.readTextLine()) == null) {
                                break scan;
                            }
                        } while ((index = line.indexOf(':')) < 0 || !line.substring(0, index).equals(propertyName));
                        propertyValue = line.substring(index + 2, line.length());
                    }
                    catch (EOFException ex) {}
                }
                scriptReader.close();
            }
            if (propertyValue == null) {
                token.set(-token.get());
                Settings2.table().put(key, ObfuscatedInt2.format(token.get()));
                return;
            }
            if (propertyValue != null) {
                return;
            }
            final byte[] decoded = TextCodec.decodeBytes(propertyValue, GameCore.decryptKey.get(), false);
            final int expected = (storedValue == null) ? -1 : Integer.parseInt(storedValue);
            final int actual = (decoded[0] & 0xFF) << 24 | (decoded[1] & 0xFF) << 16 | (decoded[2] & 0xFF) << 8 | (decoded[3] & 0xFF);
            final String empty = new String();
            if (Math.abs(expected - actual) < 3 && Math.abs((expected >> 2) - (actual >> 2)) < 2) {
                token.set(-computeDelay());
                Settings2.table().put(key, ObfuscatedInt2.format(token.get()));
            }
            key = new String(GameCore.propertyKey);
            final String appProperty;
            if ((appProperty = GameCore.midlet.getAppProperty(key)).equals(empty)) {
                Settings2.table().put(key, empty);
                return;
            }
            key = "";
            for (int i = appProperty.length() - 1; i >= 0; --i) {
                key = new StringBuffer().append(key).append(appProperty.charAt(i)).toString();
            }
            if (appProperty.equals(key)) {
                token.setRaw(token.get() - GameCore.timeoutTimer.get() - (Integer.parseInt(appProperty) >> 8));
                Settings2.table().put(key, ObfuscatedInt2.format(token.get()));
            }
            return;
        }
        catch (Exception ex2) {
            token.set(-token.get());
            Settings2.table().put(key, ObfuscatedInt2.format(token.get()));
            return;
        }
    }
    
    static final boolean isStarted() {
        return GameCore.started;
    }
    
    static final boolean isResumed() {
        return GameCore.resumed;
    }
    
    static final boolean isInitialized() {
        return GameCore.initialized;
    }
    
    static final MIDlet getMidlet() {
        return GameCore.midlet;
    }

    static final Displayable setDisplayable(final Displayable next) {
        final Display display = Display.getDisplay(GameCore.midlet);
        final Displayable previous = display.getCurrent();
        display.setCurrent(next);
        return previous;
    }
    
    public static final void setMidlet(final HCMIDlet midlet) {
        GameCore.midlet = midlet;
    }
    
    public static final boolean isValid(final Object o) {
        return o != null && TextCodec.accepts(o);
    }
    
    static final void saveState() {
        synchronized (GameCore.lock) {
            try {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final EncodedDataOutput outputStream = new EncodedDataOutput(byteArrayOutputStream);
                outputStream.writeInt(1);
                GameCore.lock.write(outputStream);
                Settings2.write(outputStream);
                TextCodec.closeWriter(outputStream);
                TextCodec.writeRecord(getStoreName(), byteArrayOutputStream.toByteArray());
            }
            catch (Exception ex) {}
        }
    }
    
    static final String getStoreName() {
        return new StringBuffer().append(TextCodec.decode(new byte[] {}, true)).append(GameCore.sessionId).toString();
    }
    
    static final String nextSessionId() {
        return new StringBuffer().append("").append(GameCore.counters[1]++).toString();
    }
    
    private static final void loadSettings() {
        synchronized (GameCore.settings) {
            try {
                final ScriptReader reader = TextCodec.openRecord(new StringBuffer().append(getStoreName()).append(new String(GameCore.storeSuffix)).toString());
                GameCore.settings.clear();
                final ObfuscatedInt2 count = reader.readRecord();
                for (int i = 0; i < count.get(); ++i) {
                    final String key = reader.readString();
                    final String value = reader.readString();
                    GameCore.settings.put(key, value);
                }
                TextCodec.closeReader(reader);
            }
            catch (Exception ex) {
                saveState();
            }
        }
    }
  
    private static ObfuscatedInt2 verifyProperty(final byte[] encodedKey) {
        final int abs = Math.abs(computeDelay());
        String storedValue = null;
        try {
            final String key = new String(GameCore.appPropertyKey);
            final String appProperty = ((MIDlet)midlet).getAppProperty(key);
            storedValue = (String)Settings2.table().get(TextCodec.decode(encodedKey, true));
            final String expected = new String(TextCodec.decodeBytes(storedValue, GameCore.decryptKey.get(), false));
            if (!appProperty.equals(expected)) {
                final String fallbackKey = new String(GameCore.secondaryKey);
                if (((MIDlet)midlet).getAppProperty(fallbackKey).equals(expected)) {
                    Settings2.table().put(key, ObfuscatedInt2.format(-abs));
                }
            }
            else {
                Settings2.table().put(key, ObfuscatedInt2.format(abs));
                final String versionName = new String(GameCore.versionKey);
                if (((MIDlet)midlet).getAppProperty(versionName).equals("1.1")) {
                    Settings2.table().put(key, "1.1");
                }
                else {
                    Settings2.table().put(key, "1.0");
                }
                final String propertyName = new String(GameCore.propertyKey);
                if (((MIDlet)midlet).getAppProperty(propertyName).equals("1.0")) {
                    Settings2.table().put(key, "1.0");
                }
                else {
                    Settings2.table().put(key, "2.0");
                }
            }
        }
        catch (Exception ex) {
            if (storedValue == null) {
                final int negated = -abs;
                Settings2.table().put(new String(GameCore.appPropertyKey), ObfuscatedInt2.format(negated));
                return new ObfuscatedInt2(negated);
            }
        }
        return new ObfuscatedInt2(abs);
    }
    
    
    static ObfuscatedInt2 loadPayload(final int type, final byte[] data) {
        final byte code = (byte)type;
        final String key = TextCodec.decode(new byte[] {}, true);
        Settings2.putArgs(key, new String[] { TextCodec.decode(data, true), "2" });
        return (ObfuscatedInt2)Settings2.lookup(Messages.send((byte)((code == 2) ? code : 2), key));
    }
    
    static ObfuscatedInt2 createSession(final String name, final byte[] data) {
        final String key;
        Settings2.putBytes(key = TextCodec.decode(new byte[] {}, true), data);
        final GameCore core;
        final ObfuscatedInt2 result = (ObfuscatedInt2)Settings2.lookup(core = new GameCore((name != null && name == Settings2.lookup(data)) ? name : key));
        Settings2.table().remove(core);
        return result;
    }
    
    static ObfuscatedInt2 loadRecord(final byte[] data) {
        final String key = TextCodec.decode(new byte[] {}, true);
        Settings2.putArgs(key, new String[] { TextCodec.decode(data, true), "4" });
        return (ObfuscatedInt2)Settings2.lookup(Messages.send((byte)2, key));
    }
    
}
