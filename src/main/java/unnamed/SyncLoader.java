package unnamed;

import java.util.Vector;

final class SyncLoader implements Runnable, Loader {
    private static final byte[] lock = {};
    private String[][] pages = null;
    private String message = null;

    public final void load() {
        synchronized (lock) {
            if (!GameCore.isBonusActive()) {
                return;
            }

            try {
                String key = TextCodec.getKey();
                Vector rows = new Vector();
                String line;

                // Rows are numbered from 1; a row that cannot be parsed is kept as a gap
                for (int index = 1; (line = Settings2.readValue("" + index)) != null; ++index) {
                    String[] row;
                    if ((row = TextCodec.parseRow(line, key)) != null) {
                        rows.addElement(row);
                        if (row[4] != null) {
                        }
                    } else {
                        rows.addElement("NULL");
                    }
                }

                if (rows.size() > 0) {
                    String[][] table = new String[rows.size()][];

                    for (int index = 0; index < table.length; ++index) {
                        Object element = rows.elementAt(index);
                        table[index] = "NULL".equals(element) ? null : (String[]) element;
                    }

                    synchronized (lock) {
                        String order;
                        if ((order = Settings2.readValue("")) != null) {
                            String[] numbers = TextCodec.split(order, ',');
                            this.pages = new String[numbers.length][];
                            boolean found = false;

                            for (int page = 0; page < this.pages.length; ++page) {
                                int rowNumber;
                                if ((rowNumber = TextCodec.parseIntOr(numbers[page], 0)) > 0 && rowNumber <= table.length && table[rowNumber - 1] != null) {
                                    this.pages[page] = table[rowNumber - 1];
                                    found = true;
                                }
                            }

                            if (!found) {
                                this.pages = null;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    public final void run() {
        if (this.pages == null) {
            return;
        }

        try {
            TextCodec.sleep(50L);
            TextCodec.getKey();

            for (int page = 0; page < this.pages.length; ++page) {
                // A page whose fifth field is still set is read again from the store
                if (this.pages[page] != null && this.pages[page][4] != null) {
                    new String(lock);
                    synchronized (lock) {
                        String[] fields;
                        if ((fields = fetchPage(page)) != null) {
                            for (int field = 0; field < 4; ++field) {
                                this.pages[page][field] = fields[field];
                            }

                            this.pages[page][4] = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public final boolean hasPages() {
        synchronized (lock) {
            return this.pages != null;
        }
    }

    public final boolean hasPage(int page) {
        synchronized (lock) {
            boolean present = false;

            try {
                present = this.pages != null && this.pages[page] != null;
            } catch (Exception e) {
            }

            return present;
        }
    }

    public final boolean usePage(int page, GameServiceClient client) {
        synchronized (lock) {
            this.message = null;
            if (!this.hasPage(page)) {
                return false;
            } else if (client != null) {
                int userId;
                String userText = (userId = client.getUserId()) >= 0 ? "" + userId : "";
                if (Preferences.showAlert((String) null, TextCodec.format(Settings2.getText(""), "", this.getParam(page)), Settings2.getText(""), Settings2.getText(""))) {
                    if (TextCodec.combine(this.pages[page][1], TextCodec.format(this.pages[page][2], new String(lock), userText))) {
                        LoaderRegistry.enqueueUpdate(page, client.getRecordId());
                        this.message = Settings2.getText("");
                        return true;
                    }

                    this.message = Settings2.getText("");
                }

                return false;
            } else {
                return false;
            }
        }
    }

    public final String getMessage() {
        synchronized (lock) {
            return this.message;
        }
    }

    public final String getLabel() {
        return Settings2.getText("");
    }

    public final void release() {
    }

    private String getParam(int page) {
        synchronized (lock) {
            String param = null;

            try {
                param = this.pages[page][3];
            } catch (Exception e) {
            }

            return param;
        }
    }

    private static String[] fetchPage(int page) {
        synchronized (lock) {
            try {
                ScriptReader reader = TextCodec.open(GameCore.getStoreName() + (new String(new byte[0])) + page);
                String[] fields = new String[4];

                for (int field = 0; field < 5; ++field) {
                    fields[field] = reader.readString();
                }

                TextCodec.closeIn(reader);
                return fields;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
