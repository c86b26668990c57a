/*
 * Holds one news entry, filled either from an item element by parse or from a byte stream by the
 * DataInputStream constructor, and written back by save. parse nulls a whole optional group
 * (banner, image, screenshots, more, download) when any piece of it is missing. save writes absent
 * gameName, banner, screenshots, more and download parts as empty strings and zero, and the stream
 * constructor maps those back to null. save begins with formatVersion, which the constructor does
 * not read, so that int must be taken off the stream before the constructor runs.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsItem {
    /**
     * Stays -1 when the item element has no guid child.
     */
    public int guid = -1;
    public String title = null;
    public String pubDate = null;
    public String bannerUrl = null;
    public String bannerCache = null;
    public String description = null;
    public String imageUrl = null;
    public String imageCache = null;
    public String moreAction = null;
    public String moreText = null;
    public String downloadAction = null;
    public String downloadText = null;
    public String screenshotsUrl = null;
    public String screenshotsCache = null;
    public int screenshotCount = 0;
    public String gameName = null;
    public boolean read = false;
    public int formatVersion = 256;
    
    public NewsItem() {
    }
    
    /**
     * Expects the parser on the item's start tag and returns with it on the item's end tag. Each
     * known child is read with nextText, which leaves the parser on that child's end tag, so the
     * nextTag at the bottom lands on the next child (2) or the item's end (3).
     */
    public NewsItem parse(final KXmlParser xmlParser) throws IOException, XmlPullParserException {
        xmlParser.nextTag();
        while (true) {
            xmlParser.require(2, null, null);
            final String name = xmlParser.getName();
            if (name.equals("guid")) {
                // A non-numeric guid throws NumberFormatException out of parse.
                this.guid = Integer.valueOf(xmlParser.nextText());
            }
            else if (name.equals("title")) {
                this.title = xmlParser.nextText();
            }
            else if (name.equals("pubDate")) {
                this.pubDate = xmlParser.nextText();
            }
            else if (name.equals("gameName")) {
                this.gameName = xmlParser.nextText();
            }
            else if (name.equals("banner")) {
                // getAttributeValue returns null for a missing attribute, which the group checks
                // at the end rely on.
                this.bannerUrl = xmlParser.getAttributeValue(null, "url");
                this.bannerCache = xmlParser.getAttributeValue(null, "cache");
                xmlParser.nextText();
            }
            else if (name.equals("description")) {
                this.description = xmlParser.nextText();
            }
            else if (name.equals("image")) {
                this.imageUrl = xmlParser.getAttributeValue(null, "url");
                this.imageCache = xmlParser.getAttributeValue(null, "cache");
                xmlParser.nextText();
            }
            else if (name.equals("screenshots")) {
                this.screenshotsUrl = xmlParser.getAttributeValue(null, "url");
                // A screenshots element without a count attribute throws NumberFormatException
                // here, since Integer.valueOf gets null.
                this.screenshotCount = Integer.valueOf(xmlParser.getAttributeValue(null, "count"));
                this.screenshotsCache = xmlParser.getAttributeValue(null, "cache");
                xmlParser.nextText();
            }
            else if (name.equals("more")) {
                this.moreText = xmlParser.getAttributeValue(null, "text");
                this.moreAction = xmlParser.getAttributeValue(null, "action");
                xmlParser.nextText();
            }
            else if (name.equals("download")) {
                this.downloadText = xmlParser.getAttributeValue(null, "text");
                this.downloadAction = xmlParser.getAttributeValue(null, "action");
                xmlParser.nextText();
            }
            if (xmlParser.nextTag() == 3) {
                // A banner with url but no cache attribute ends with both fields null. Screenshots
                // need url, cache and a nonzero count, so a count of 0 clears all three.
                if (this.bannerUrl == null || this.bannerCache == null) {
                    this.bannerCache = null;
                    this.bannerUrl = null;
                }
                if (this.imageUrl == null || this.imageCache == null) {
                    this.imageCache = null;
                    this.imageUrl = null;
                }
                if (this.screenshotsUrl == null || this.screenshotsCache == null || this.screenshotCount == 0) {
                    this.screenshotsCache = null;
                    this.screenshotsUrl = null;
                    this.screenshotCount = 0;
                }
                if (this.moreAction == null || this.moreText == null) {
                    this.moreText = null;
                    this.moreAction = null;
                }
                if (this.downloadAction == null || this.downloadText == null) {
                    this.downloadText = null;
                    this.downloadAction = null;
                }
                return this;
            }
            continue;
        }
    }
    
    /**
     * Writes fields in the fixed order the stream constructor reads them. Absent optional parts
     * are written as empty strings, and screenshots as two empty strings and count 0, so the
     * layout never shifts.
     */
    public void save(final DataOutputStream dataOutputStream) {
        try {
            dataOutputStream.writeInt(this.formatVersion);
            dataOutputStream.writeInt(this.guid);
            dataOutputStream.writeUTF(this.title);
            dataOutputStream.writeUTF(this.pubDate);
            if (this.gameName != null) {
                dataOutputStream.writeUTF(this.gameName);
            }
            else {
                dataOutputStream.writeUTF("");
            }
            if (this.bannerUrl != null) {
                dataOutputStream.writeUTF(this.bannerUrl);
                dataOutputStream.writeUTF(this.bannerCache);
            }
            else {
                dataOutputStream.writeUTF("");
                dataOutputStream.writeUTF("");
            }
            dataOutputStream.writeUTF(this.description);
            dataOutputStream.writeUTF(this.imageUrl);
            dataOutputStream.writeUTF(this.imageCache);
            if (this.screenshotsUrl != null) {
                dataOutputStream.writeUTF(this.screenshotsUrl);
                dataOutputStream.writeUTF(this.screenshotsCache);
                dataOutputStream.writeInt(this.screenshotCount);
            }
            else {
                dataOutputStream.writeUTF("");
                dataOutputStream.writeUTF("");
                dataOutputStream.writeInt(0);
            }
            if (this.moreAction != null) {
                dataOutputStream.writeUTF(this.moreText);
                dataOutputStream.writeUTF(this.moreAction);
            }
            else {
                dataOutputStream.writeUTF("");
                dataOutputStream.writeUTF("");
            }
            if (this.downloadAction != null) {
                dataOutputStream.writeUTF(this.downloadText);
                dataOutputStream.writeUTF(this.downloadAction);
            }
            else {
                dataOutputStream.writeUTF("");
                dataOutputStream.writeUTF("");
            }
            dataOutputStream.writeBoolean(this.read);
        }
        catch (IOException ex) {
            GameMain.instance.log("News::save:  cannot serialize to file");
        }
    }
    
    /**
     * Reads the layout save writes, starting at guid. An empty gameName, bannerUrl, moreAction or
     * downloadAction turns that part back to null, and a screenshot count of 0 clears the
     * screenshot strings; image strings are kept as read.
     */
    public NewsItem(final DataInputStream dataInputStream) {
        try {
            this.guid = dataInputStream.readInt();
            this.title = dataInputStream.readUTF();
            this.pubDate = dataInputStream.readUTF();
            this.gameName = dataInputStream.readUTF();
            if (this.gameName.equals("")) {
                this.gameName = null;
            }
            this.bannerUrl = dataInputStream.readUTF();
            this.bannerCache = dataInputStream.readUTF();
            // An item saved without a banner has "" and "" here, so both banner fields become null
            // again.
            if (this.bannerUrl.equals("")) {
                this.bannerUrl = null;
                this.bannerCache = null;
            }
            this.description = dataInputStream.readUTF();
            this.imageUrl = dataInputStream.readUTF();
            this.imageCache = dataInputStream.readUTF();
            this.screenshotsUrl = dataInputStream.readUTF();
            this.screenshotsCache = dataInputStream.readUTF();
            this.screenshotCount = dataInputStream.readInt();
            if (this.screenshotCount == 0) {
                this.screenshotsUrl = null;
                this.screenshotsCache = null;
            }
            this.moreText = dataInputStream.readUTF();
            this.moreAction = dataInputStream.readUTF();
            if (this.moreAction.equals("")) {
                this.moreAction = null;
                this.moreText = null;
            }
            this.downloadText = dataInputStream.readUTF();
            this.downloadAction = dataInputStream.readUTF();
            if (this.downloadAction.equals("")) {
                this.downloadAction = null;
                this.downloadText = null;
            }
            this.read = dataInputStream.readBoolean();
        }
        catch (IOException ex) {
            GameMain.instance.log("News::News:  cannot deserialize from file");
        }
    }
    
    /**
     * Base items always count as valid; LocalNewsItem returns false.
     */
    public boolean isValid() {
        return true;
    }
}
