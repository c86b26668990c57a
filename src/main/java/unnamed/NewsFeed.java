/*
 * Downloads the news list and turns it into news items. create makes the shared XML parser on
 * first use and queues the feed. When the download finishes, onDownloaded falls back to a bundled
 * local XML file if no usable content came, parses newsList items of the two known types, and
 * hands the list to the news loader and to GameMain.updateNews with the unread count.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.kxml2.io.KXmlParser;

public final class NewsFeed implements Downloadable {
    private String feedName;
    private static KXmlParser parser = null;
    private boolean fromCache;
    
    public final String getUrl() {
        return this.feedName;
    }
    
    @Override
    public final String getName() {
        return null;
    }
    
    @Override
    public final void onDownloaded(byte[] fullContent, String contentType) {
        // The second argument is checked as a status text. Missing content, or a status that does
        // not start with "Ok", selects the bundled file: "ru" for Russian and "en" for every other
        // language.
        if (fullContent == null || !contentType.startsWith("Ok")) {
            InputStream stream = null;
            String locale = "en";
            if (GameMain.instance.getLanguage().equals("ru")) {
                locale = "ru";
            }
            
            try {
                final String resourcePath = "/yourcraft/local_news_" + locale + ".xml";
                stream = GameUtils.openResource(resourcePath);
                final InputStream localStream = stream;
                fullContent = GameUtils.readAll(localStream);
            } catch (Exception ex) {
                // Keep the content that was passed in
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ex) {}
                }
            }
        }
        
        final Vector newsItems = new Vector();
        // The parser is a single static object, so parsing is serialized across feeds. The require
        // codes 2, 3 and 1 are the pull parser's START_TAG, END_TAG and END_DOCUMENT.
        synchronized (NewsFeed.parser) {
            try {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(fullContent);
                NewsFeed.parser.setInput(byteStream, "UTF8");
                NewsFeed.parser.nextTag();
                NewsFeed.parser.require(2, null, "newsList");
                NewsFeed.parser.nextTag();
                
                do {
                    NewsFeed.parser.require(2, null, "item");
                    final int attrCount = NewsFeed.parser.getAttributeCount();
                    // An item without exactly one attribute named type, or with another type, is
                    // not parsed. The parser then stays on its start tag, so the end-tag check
                    // below throws and ends parsing; items already collected are kept.
                    if (attrCount == 1) {
                        final String attrName = NewsFeed.parser.getAttributeName(0);
                        final String attrValue = NewsFeed.parser.getAttributeValue(0);
                        if (attrName.equals("type")) {
                            if (attrValue.equals("news_new_game_1")) {
                                final NewsItem newsItem = new NewsItem().parse(NewsFeed.parser);
                                newsItems.addElement(newsItem);
                            } else if (attrValue.equals("local_news")) {
                                final NewsItem localItem = new LocalNewsItem().parse(NewsFeed.parser);
                                newsItems.addElement(localItem);
                            }
                        }
                    }
                    NewsFeed.parser.require(3, null, "item");
                } while (NewsFeed.parser.nextTag() != 3);
                
                NewsFeed.parser.require(3, null, "newsList");
                NewsFeed.parser.next();
                NewsFeed.parser.require(1, null, null);
            } catch (Exception ex) {
                final Exception ex2 = ex;
                GameMain.instance.log("NewsFeed::onDlComplete: " + ex2.getMessage());
            }
        }
        
        // Runs even after a parse failure, so a partial or empty list is still stored and shown.
        // If content stayed null, the stream constructor throws inside the try and the list is
        // empty.
        GameMain.newsLoader.addNews(newsItems);
        GameMain.instance.updateNews(GameMain.newsLoader.countUnread(), newsItems, this.fromCache);
    }
    
    public static NewsFeed create(final String s, final boolean b) {
        if (NewsFeed.parser == null) {
            NewsFeed.parser = new KXmlParser();
        }
        final NewsFeed newsFeed = new NewsFeed(s, b);
        DownloadQueue.enqueue(newsFeed);
        return newsFeed;
    }
    
    private NewsFeed(final String feedName, final boolean fromCache) {
        this.feedName = null;
        this.fromCache = false;
        this.feedName = feedName;
        this.fromCache = fromCache;
    }
}
