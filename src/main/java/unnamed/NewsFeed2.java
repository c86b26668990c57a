/*
 * Keeps a per-language news list in persistent storage and requests updates from a news server.
 * Each language has its own three storage keys: the last seen id, the stored item count and the
 * serialized items. loadForLanguage reads them and reports the unread count to GameMain, and
 * saveState writes them back. addNews prepends freshly received items and saves, and markRead
 * flags one item and saves the list. As a thread, run issues one forced fetch, then sleeps until
 * interrupted and shuts down the download queue.
 */
package unnamed;

import java.util.Vector;

public final class NewsFeed2 extends Thread {

  private int apiVersion;
  private String language;
  private int[] specialIds;
  private int gameId;
  private String gameVersion;
  private int userId;
  private String listKey;
  private String countKey;
  private String newsKey;
  private long lastId;
  private long storedCount;
  private Vector news;
  private boolean stopped;

  /**
   * The three reserved parameters are ignored, and the API version is fixed at 1.
   */
  public NewsFeed2(int gameId, String gv, int reserved1, int reserved2, int uid, int reserved3, String lang, int[] specIds) {
    this.news = null;
    this.stopped = false;
    this.gameId = gameId;
    this.gameVersion = gv;
    this.userId = uid;
    this.language = lang;
    this.apiVersion = 1;
    this.specialIds = specIds;
    this.loadForLanguage(lang);
  }

  /**
   * Each key is a fixed prefix plus the language code, so "en" gives listKey "lstniden"; storage
   * cuts or pads every key to eight characters.
   */
  private void loadForLanguage(String lang) {
    this.language = lang;
    this.listKey = "lstnid" + this.language;
    this.countKey = "strnid" + this.language;
    this.newsKey = "newsst" + this.language;
    this.lastId = GameMain.storage.loadLong(this.listKey, 0L);
    this.storedCount = GameMain.storage.loadLong(this.countKey, 0L);
    // A stored count of 0 means there is nothing to read, which leaves the list null.
    if (this.storedCount != 0L) {
      this.news = GameMain.storage.loadNews(this.newsKey, (int) this.storedCount);
    } else {
      this.news = null;
    }
    GameMain.instance.updateNews(this.countUnread(), this.news, false);
  }

  private void saveState() {
    // Nothing is written while the list holds no valid items, so previously stored state stays in
    // place.
    if (this.countNew() != 0) {
      RecordSaver r = GameMain.storage;
      String key = this.listKey;
      NewsItem newsItem;
      int n = 0;
      if (this.news != null) {
        // The guid of the first valid item becomes the last id sent with the next fetch; addNews
        // inserts at the front of the list, where this search starts.
        for (int i = 0; i < this.news.size(); ++i) {
          newsItem = (NewsItem)this.news.elementAt(i);
          if (newsItem.isValid()) {
            n = newsItem.guid;
            break;
          }
        }
      }
      r.saveLong2(key, n);
      r = GameMain.storage;
      String newsKey = this.newsKey;
      Vector news = this.news;
      r.saveNews2(newsKey, news);
      r = GameMain.storage;
      key = this.countKey;
      // The saved count is the number of valid items, and loadNews later uses it as how many items
      // to read.
      this.storedCount = this.countNew();
      r.saveLong2(key, this.storedCount);
    }
  }

  public final void setLanguage(String lang) {
    // Switching saves the old language's state before the keys are rebuilt, then fetches for the
    // new language without forcing a download.
    if (this.language.equals(lang)) {
      return;
    }
    this.saveState();
    this.loadForLanguage(lang);
    this.fetch(false);
  }

  private int countNew() {
    if (this.news == null) {
      return 0;
    }
    int n = 0;
    for (int i = 0; i < this.news.size(); ++i) {
      NewsItem newsItem = (NewsItem)this.news.elementAt(i);
      if (newsItem.isValid()) {
        ++n;
      }
    }
    return n;
  }

  public final int countUnread() {
    if (this.news == null) {
      return 0;
    }
    int n = 0;
    for (int i = 0; i < this.news.size(); ++i) {
      NewsItem newsItem = (NewsItem)this.news.elementAt(i);
      if (!newsItem.read) {
        ++n;
      }
    }
    return n;
  }


  public final void markRead(int id) {
    // Saves the whole list as soon as one matching guid is found; an unknown id changes nothing.
    for(int i = 0; i < this.news.size(); i++) {
      NewsItem item = (NewsItem) this.news.elementAt(i);
      if(item.guid == id) {
        item.read = true;
        GameMain.storage.saveNews2(this.newsKey, this.news);
        break;
      }
    }
  }

  private void fetch(boolean mustDownload) {
    // last_id lets the server return only items newer than the saved id. specialIds append
    // repeated "special" parameters.
    // the MIDlet property News-Host (host[:port]), else the system property, points the feed at a news server
    String host = GameMain.midlet.getAppProperty("News-Host");
    if (host == null) host = System.getProperty("News-Host");
    String newsUrl = "http://" + (host != null ? host : "news.example") + "/external/api/news/latest/?user_id=" + this.userId + "&game_version=" + this.gameVersion + "&lang=" + this.language + "&game_id=" + this.gameId + "&api_version=" + this.apiVersion + "&last_id=" + this.lastId;
    if (this.specialIds != null) {
      for (int i = 0; i < this.specialIds.length; ++i) {
        newsUrl = newsUrl + "&special=" + this.specialIds[i];
      }
    }
    NewsFeed.create(newsUrl, mustDownload);
  }

  public final void addNews(Vector fresh) {
    if (fresh == null || fresh.size() == 0) {
      return;
    }
    int freshCount = fresh.size();
    GameMain.instance.log("numNewNews = " + freshCount);
    GameMain.instance.log("numStoredNews = " + this.storedCount);
    if (this.news == null) {
      this.news = new Vector();
    }
    for (int i = 0; i < freshCount; ++i) {
      // Each fresh item goes to index 0 in turn, which reverses their order: fresh [a, b] in front
      // of stored [x] gives [b, a, x].
      this.news.insertElementAt(fresh.elementAt(i), 0);
    }
    this.saveState();
  }

  public final void run() {
    this.fetch(true);
    while (!this.stopped) {
      try {
        // Sleeps in steps of 300000 ms (five minutes); this loop issues no further fetches and
        // ends only on interrupt.
        Thread.sleep(300000L);
      } catch (InterruptedException ex) {
        GameMain.instance.log(this.getClass().getName() + ": interrupted" + " (" + ex.getMessage() + ")");
        this.stopped = true;
      }
    }
    DownloadQueue.shutdown();
  }
}
