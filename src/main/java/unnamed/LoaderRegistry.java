package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

abstract class LoaderRegistry extends Preferences {
    private static Object eventLock = new Object();
    private static final Vector queue = new Vector();
    private static final Object drainLock = new Object();
    private static boolean loaded = false;
    private static final Hashtable loaders = new Hashtable();

    public final boolean loadFromLoaders(int page) {
        synchronized (loaders) {
            Loader[] found;
            if ((found = findLoaders(page)) != null && found.length > 0) {
                if (!isCached(page)) {
                    return false;
                } else {
                    Loader chosen = null;
                    if (found.length > 1) {
                        String[] labels = new String[found.length];

                        for (int index = 0; index < labels.length; ++index) {
                            labels[index] = found[index].getLabel();
                        }

                        int selected = Preferences.showList(Settings2.getText(""), labels, Settings2.getText(""), Settings2.getText(""));
                        if (selected >= 0 && selected < found.length) {
                            chosen = found[selected];
                        }
                    } else {
                        chosen = found[0];
                    }

                    String text = null;
                    boolean used = false;
                    if (chosen != null) {
                        try {
                            used = chosen.usePage(page, (GameServiceClient) this);
                            text = chosen.getMessage();
                        } catch (Exception e) {
                            text = Settings2.getText("") + "" + 188;
                        }
                    }

                    if (text != null) {
                        Preferences.showMessage((String) null, text, Settings2.getText(""));
                    }

                    return used;
                }
            } else {
                return false;
            }
        }
    }

    public static final boolean isReady(int page) {
        synchronized (loaders) {
            return loaders.get("" + 2) != null;
        }
    }

    public static final boolean hasLoaders(int page) {
        synchronized (loaders) {
            Loader[] found;
            return (found = findLoaders(page)) != null && found.length > 0;
        }
    }

    protected LoaderRegistry() {
    }

    static final void registerLoader(Loader loader) {
        synchronized (loaders) {
            try {
                loader.load();
                if (loader.hasPages()) {
                    loaders.put("" + 1, loader);
                }
            } catch (Exception e) {
                ;
            }

        }
    }

    private static Loader[] findLoaders(int page) {
        synchronized (loaders) {
            Vector matches = new Vector();
            Enumeration elements = loaders.elements();

            Loader[] result;
            while (elements.hasMoreElements()) {
                Loader loader = (Loader) elements.nextElement();
                // -1 selects every registered loader
                if (page != -1 && !loader.hasPage(page)) {
                    continue;
                }
                matches.addElement(loader);
            }

            result = new Loader[matches.size()];

            for (int index = 0; index < result.length; ++index) {
                result[index] = (Loader) matches.elementAt(index);
            }

            return result;
        }
    }

    static final void showError() {
        loadQueue();
        MenuListener menuListener = Preferences.getListener();
        menuListener.cells[3].setValue(GameCore.loadRecord(((byte[][]) Settings2.slotData)[4]));
    }

    static final void processQueue() {
        if (queue.size() > 0 && GameCore.isStarted() && GameCore.isInitialized()) {
            synchronized (drainLock) {
                while (GameCore.isStarted() && GameCore.isInitialized() && SaveSlots.getCurrent() != null) {
                    Object[] entry;
                    synchronized (queue) {
                        if (queue.size() <= 0) {
                            return;
                        }

                        entry = (Object[]) queue.elementAt(0);
                    }

                    if (entry != null) {
                        ObfuscatedInt2 typeValue = (ObfuscatedInt2) entry[0];
                        ObfuscatedInt2 itemValue = (ObfuscatedInt2) entry[1];
                        ObfuscatedInt2 ownerValue = (ObfuscatedInt2) entry[2];
                        ObfuscatedInt2 countValue = (ObfuscatedInt2) entry[3];
                        GameServiceClient client;
                        if ((client = pickLoader(typeValue.value(), itemValue.value(), ownerValue.value())) != null) {
                            int item = itemValue.value();
                            int type = typeValue.value();
                            countValue.value();
                            synchronized (eventLock) {
                                int level = ((LoaderRegistry) client).readStoredLevel(item);
                                if (type == 0) {
                                    ++level;
                                } else if (type == 1) {
                                    level = Math.max(level - 1, 0);
                                }

                                synchronized (eventLock) {
                                    // Stored masked with a fixed XOR key
                                    client.putIntValue("" + item, level ^ -145044869, false);
                                }

                                try {
                                    client.applyUpdate(item, type);
                                } finally {
                                    client.save();
                                }
                            }

                            synchronized (queue) {
                                queue.removeElement(entry);
                                persistQueue();
                            }

                            if (client != SaveSlots.getCurrent()) {
                                TextCodec.flush();
                            }
                        }
                    }
                }

                return;
            }
        }
    }

    static final void releaseAll() {
        Loader[] found;
        if ((found = findLoaders(-1)) != null) {
            for (int index = 0; index < found.length; ++index) {
                try {
                    found[index].release();
                } catch (Exception e) {
                    ;
                }
            }

        }
    }

    private int readStoredLevel(int item) {
        synchronized (eventLock) {
            return this.getIntOr("" + item, -145044869) ^ -145044869;
        }
    }

    static final void enqueueUpdate(int item, int ownerId) {
        synchronized (queue) {
            if (!loaded) {
                loadQueue();
            }

            queue.addElement(new Object[]{new ObfuscatedInt2(0), new ObfuscatedInt2(item), new ObfuscatedInt2(ownerId), new ObfuscatedInt2(1)});
            persistQueue();
        }
    }

    private static final void persistQueue() {
        synchronized (queue) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                EncodedDataOutput out;
                (out = new EncodedDataOutput(stream)).writeInt(queue.size());

                for (int index = 0; index < queue.size(); ++index) {
                    Object[] entry = (Object[]) queue.elementAt(index);
                    ((ObfuscatedInt2) entry[0]).write(out);
                    ((ObfuscatedInt2) entry[1]).write(out);
                    ((ObfuscatedInt2) entry[2]).write(out);
                    ((ObfuscatedInt2) entry[3]).write(out);
                }

                TextCodec.closeOut(out);
                TextCodec.writeBytes(GameCore.getStoreName() + "", stream.toByteArray());
            } catch (Exception e) {
                ;
            }

        }
    }

    private static final void loadQueue() {
        synchronized (queue) {
            if (!loaded) {
                loaded = true;

                try {
                    ScriptReader reader = TextCodec.open(GameCore.getStoreName() + "");
                    queue.removeAllElements();
                    int count = reader.readInt();

                    for (int index = 0; index < count; ++index) {
                        queue.addElement(new Object[]{reader.readRecord(), reader.readRecord(), reader.readRecord(), reader.readRecord()});
                    }

                    TextCodec.closeIn(reader);
                } catch (Exception e) {
                    ;
                }

            }
        }
    }

    private static final GameServiceClient pickLoader(int type, int item, int ownerId) {
        synchronized (SaveSlots.entries) {
            GameServiceClient chosen = null;
            GameServiceClient current;
            if ((current = SaveSlots.getCurrent()) == null) {
                return null;
            } else {
                boolean requireCached = type == 0;
                if (ownerId >= 0) {
                    if (ownerId == current.getRecordId()) {
                        if (!requireCached || current.isCached(item)) {
                            chosen = current;
                        }
                    } else {
                        GameServiceClient candidate;
                        if (SaveSlots.size() > 1 && (candidate = SaveSlots.getSlot(ownerId)) != null && (!requireCached || candidate.isCached(item))) {
                            chosen = candidate;
                        }
                    }
                }

                if (chosen == null) {
                    if (current.isCached(item)) {
                        chosen = current;
                    } else if (SaveSlots.size() > 1) {
                        String[] ids = SaveSlots.getIds();

                        for (int index = 0; index < ids.length; ++index) {
                            GameServiceClient candidate;
                            if ((candidate = SaveSlots.getSlot(TextCodec.parseIntOr(ids[index], -1))) != null && (!requireCached || candidate.isCached(item))) {
                                chosen = candidate;
                                break;
                            }
                        }
                    }
                }

                if (chosen == null) {
                    chosen = current;
                }

                return chosen;
            }
        }
    }

    protected abstract boolean isCached(int item);

    protected abstract void applyUpdate(int item, int type);
}
