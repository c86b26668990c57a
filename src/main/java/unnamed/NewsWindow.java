/*
 * Full-screen news list: a scrolling column of NewsItem2 rows above a separator strip and a close
 * button, with an optional NEWS_PAGE child. setItems builds rows from NewsItem data, setSize works
 * out the list height and rebuilds the close button, and paint draws the rows under one scroll
 * offset. setPosition2 sends a tap to the close button or to the row under it in row-local
 * coordinates. Every walk over the newsItems Vector holds its lock.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class NewsWindow extends Widget implements Positionable, Drawable {
    /**
     * paint clips rows to listHeight + 18 and draws the separator at listHeight.
     */
    private int listHeight;
    /**
     * Y of the close button, below the separator and a 4-pixel gap.
     */
    private int listY;
    /**
     * Pixels scrolled past the top of the first row; 0 shows it at the top.
     */
    private int scrollOffset = 0;
    private GameImage separatorImage = null;
    private FramedPanel backButton = null;
    private Vector newsItems;
    /**
     * When true, setSize resizes the NEWS_PAGE child instead of the rows; closePage and
     * resetPageState clear it.
     */
    private boolean pageOpen = false;

    /**
     * Edges are inclusive. With scrollOffset 30 and 60-pixel rows, a tap at y 50 misses row 0 (-30
     * to 30), hits row 1 (top 30) and reaches it as y 20.
     */
    public final void setPosition2(int x, int y) {
        if(this.backButton != null && x >= this.backButton.rootNode.offsetX && x <= this.backButton.rootNode.offsetX + this.backButton.getWidth3() && y >= this.backButton.rootNode.offsetY && y <= this.backButton.rootNode.offsetY + this.backButton.getHeight3()) {
            this.backButton.setPosition2(x - this.backButton.rootNode.offsetX, y - this.backButton.rootNode.offsetY);
        } else {
            int index;
            if((index = this.itemIndexAt(y)) != -1 && this.newsItems != null) {
                ((NewsItem2)this.newsItems.elementAt(index)).setPosition2(x, y - this.itemTopAt(y));
            }

        }
    }

    public final void paint(Graphics g) {
        g.setColor(-1);
        g.fillRect(0, 0, this.getWidth3(), this.getHeight3());
        // Visible list height, the same value consumeScroll uses for its limit.
        int visibleHeight = this.listHeight + 18;
        int totalHeight;
        // pull the list back when it is scrolled past its end
        if((totalHeight = this.totalItemsHeight()) > 0 && this.scrollOffset > 0 && this.scrollOffset + visibleHeight > totalHeight) {
            // With total 300, visible 200 and offset 150, the offset becomes 150 - (200 - 150) =
            // 100, so the last row ends at the bottom edge.
            this.scrollOffset = Math.max(0, this.scrollOffset - (visibleHeight - (totalHeight - this.scrollOffset)));
        }

        // Rows are clipped to the list area so they do not cover the close button strip.
        g.setClip(0, 0, this.getWidth3(), this.listHeight + 18);
        int itemY = -this.scrollOffset;
        if(this.newsItems != null) {
            synchronized(this.newsItems) {
                for(int index = 0; index < this.newsItems.size(); ++index) {
                    NewsItem2 item = (NewsItem2)this.newsItems.elementAt(index);
                    // Each row is drawn at the running sum of current row heights, so an expanding
                    // row pushes the later rows down.
                    g.translate(0, itemY);
                    item.paint(g);
                    g.translate(0, -itemY);
                    itemY += item.getHeight3();
                }

            }
        }

        g.setClip(0, 0, this.getWidth3(), this.getHeight3());
        // The grey strip and separator are drawn only with no page open; the close button is drawn
        // in either case.
        if(this.getChild("NEWS_PAGE") == null) {
            g.setColor(-3488829);
            g.fillRect(0, this.listHeight + 18, this.getWidth3(), this.getHeight3() - this.listHeight - 18);

            // Tiles step by width minus 1, overlapping by one pixel.
            for(int x = 0; x < this.getWidth3(); x += this.separatorImage.getWidth() - 1) {
                this.separatorImage.draw(g, x, this.listHeight, 0);
            }
        }

        g.translate(this.backButton.rootNode.offsetX, this.backButton.rootNode.offsetY);
        this.backButton.paint(g);
        g.translate(-this.backButton.rootNode.offsetX, -this.backButton.rootNode.offsetY);
    }

    /**
     * Sum of the rows' current heights, including any open or animating rows.
     */
    private int totalItemsHeight() {
        int total = 0;
        if(this.newsItems != null) {
            synchronized(this.newsItems) {
                for(int index = 0; index < this.newsItems.size(); ++index) {
                    total += ((NewsItem2)this.newsItems.elementAt(index)).getHeight3();
                }

            }
        }

        return total;
    }

    /**
     * Walks rows from -scrollOffset; because both edges match, a y on a shared boundary goes to
     * the upper row. Returns -1 with no list or no match.
     */
    private int itemIndexAt(int y) {
        int top = -this.scrollOffset;
        if(this.newsItems != null) {
            synchronized(this.newsItems) {
                for(int index = 0; index < this.newsItems.size(); ++index) {
                    Component item = (NewsItem2)this.newsItems.elementAt(index);
                    if(y >= top && y <= top + item.getHeight3()) {
                        return index;
                    }

                    top += item.getHeight3();
                }

                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Same walk as itemIndexAt, returning the row's top instead; the 0 fallback is not reached
     * from setPosition2, which checks the index first.
     */
    private int itemTopAt(int y) {
        int top = -this.scrollOffset;
        if(this.newsItems != null) {
            synchronized(this.newsItems) {
                for(int index = 0; index < this.newsItems.size(); ++index) {
                    Component item = (NewsItem2)this.newsItems.elementAt(index);
                    if(y >= top && y <= top + item.getHeight3()) {
                        return top;
                    }

                    top += item.getHeight3();
                }

                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Negative delta scrolls up, stopping at 0; positive delta stops where the last row meets the
     * visible bottom. With total 500 and listHeight 282 the limit is 200, so 190 + 30 gives 200.
     * The event is reported as consumed in both cases.
     */
    public final boolean consumeScroll(int delta) {
        if(delta <= 0) {
            this.scrollOffset = Math.max(0, this.scrollOffset + delta);
        } else {
            int maxOffset;
            if((maxOffset = this.totalItemsHeight() - this.listHeight - 18) < 0) {
                maxOffset = 0;
            }

            this.scrollOffset = Math.min(maxOffset, this.scrollOffset + delta);
        }

        return true;
    }

    public NewsWindow(String label, WidgetCanvas canvas) {
        this.rootNode.name = label;
        super.canvas = canvas;
        // Set before setSize, which reads the separator height.
        this.separatorImage = AnimatedImage.fromAnimation(13, 0);
        this.setSize(((Displayable)canvas).getWidth(), ((Displayable)canvas).getHeight());
        this.addedListeners.put("CLICK", new NewsWindowClickHandler(this));
    }

    public final void layout(int width, int height) {
        this.setSize(width, height);
    }

    public final void setSize(int width, int height) {
        super.width = width;
        super.height = height;
        TextFont font = FontCache.getFont(DeviceInfo.getInstance().getVersion());
        int buttonHeight = AnimatedImage.fromAnimation(1, 0).getHeight();
        int separatorHeight = this.separatorImage.getHeight();
        // With height 320, button 40 and separator 10, listHeight is 266 and listY 280, so the
        // button fills the last 40 pixels exactly.
        this.listHeight = height - buttonHeight - 4 - separatorHeight;
        this.listY = this.listHeight + separatorHeight + 4;
        String closeText = GameMain.instance.launchArgs[0];
        // The close button is rebuilt on each call, spanning width minus 16 at x 14.
        this.backButton = new NewsCloseButton(this, this.getWidth3() - 16, buttonHeight, AnimatedImage.fromAnimation(0, 0), AnimatedImage.fromAnimation(1, 0), AnimatedImage.fromAnimation(2, 0), new TextBlock(closeText, font, 2, 2, this.getWidth3() - 8 - 2, buttonHeight - 6, 96));
        this.backButton.setPosition(14, this.listY);
        if(this.newsItems != null) {
            // With a page open only the page is resized, to width minus 54, and the close button
            // is hidden; the rows are left alone.
            if(this.pageOpen) {
                Component page = this.getChild("NEWS_PAGE").component;
                page.setSize(width - 54, height);
                this.backButton.hide();
                return;
            }

            synchronized(this.newsItems) {
                for(int index = 0; index < this.newsItems.size(); ++index) {
                    NewsItem2 item;
                    if((item = (NewsItem2)this.newsItems.elementAt(index)) != null) {
                        // Rows get the new width at the collapsed height of 60, which rebuilds
                        // their text blocks.
                        item.setSize(width, 60);
                    }
                }

            }
        }
    }

    /**
     * Without append, a null vector clears the list, an empty one leaves it as is, and a non-empty
     * one replaces it and scrolls to the top; with append, rows are added in front.
     */
    public final void setItems(Vector items, boolean append) {
        if(!append && items == null) {
            this.newsItems = null;
        }

        if(items != null && items.size() != 0) {
            if(!append) {
                this.newsItems = null;
            }

            // keep the visible items in place when new ones are added on top
            if(!append) {
                this.scrollOffset = 0;
            } else if(this.newsItems != null) {
                // Adding 3 rows raises the offset by 180, since each new row starts 60 high.
                this.scrollOffset += items.size() * 60;
            }

            if(this.newsItems == null) {
                this.newsItems = new Vector();
            }

            synchronized(this.newsItems) {
                for(int index = 0; index < items.size(); ++index) {
                    NewsItem newsItem = (NewsItem)items.elementAt(index);
                    new StringBuffer().append("TAB").append(index).toString();
                    Component item;
                    (item = new NewsItem2(this, newsItem)).addedListeners.put("CLICK", new NewsItemClickHandler(this));
                    // Each new row goes in at index 0, so the last element of items ends up on
                    // top.
                    this.newsItems.insertElementAt(item, 0);
                }

            }
        }
    }

    /**
     * Rows load their images here through updateBackground, after the show listeners are notified.
     */
    public final void show(boolean flag) {
        this.notifyListeners(this.showAnim, null);
        this.rootNode.visible = true;
        if(this.newsItems != null) {
            synchronized(this.newsItems) {
                for(int index = 0; index < this.newsItems.size(); ++index) {
                    NewsItem2 item;
                    (item = (NewsItem2)this.newsItems.elementAt(index)).updateBackground();
                }

            }
        }
    }

    public final void hide() {
        this.notifyListeners(this.hideAnim, null);
        this.rootNode.visible = false;
    }

    /**
     * Rows drop their images, so a later show must load them again.
     */
    public final void closePage() {
        this.pageOpen = false;
        this.removeChild("NEWS_PAGE");
        if(this.newsItems != null) {
            synchronized(this.newsItems) {
                for(int index = 0; index < this.newsItems.size(); ++index) {
                    NewsItem2 item;
                    (item = (NewsItem2)this.newsItems.elementAt(index)).hide();
                }

            }
        }

        this.hide();
    }

    /**
     * Only the flag changes; NewsBackButton calls this after resizing the window.
     */
    protected final void resetPageState(boolean flag) {
        this.pageOpen = false;
    }
}
