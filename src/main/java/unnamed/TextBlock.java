package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextBlock implements Drawable
{
	private Vector lines;
	
    private String text;

    private TextFont font;
    
    private int x, y;
    
    private int right;
    private int bottom;
    
    private int maxWidth;
    private int maxHeight;
    
    private int alignFlags;

    private int cachedHeight;

    public TextBlock(String txt, TextFont f, int x, int y, int maxWidth, int maxHeight, int flags)
    {
    	
    	this.lines = null;
    	
        this.cachedHeight = -1;

        this.text = txt;
        this.font = f;
        this.x = x;
        this.y = y;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;

        this.right =  x + maxWidth;
        this.bottom =  y + maxHeight;

        this.alignFlags =  flags;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.right = x + this.maxWidth;
        
        this.y = y;
        this.bottom = y + maxHeight;
    }

    public final int getHeight()
    {
        if (this.cachedHeight == -1)
        {
            this.cachedHeight = measureHeight(this.text, this.font, this.maxWidth);
        }

        return this.cachedHeight;
    }

    public final void paint(Graphics g)
    {
    	if (this.lines == null)
        {
            this.lines = wrapLines(this.text, this.font, this.maxWidth);
        }

        int size = this.lines.size();

        int textHeight = size * this.font.getLineHeight();

        if (textHeight > this.maxHeight && size > 1)
        {
            textHeight = this.maxHeight;

            size = Math.max(1, textHeight / this.font.getLineHeight());

            this.lines.setSize(size);

            String ender = (String) this.lines.elementAt(size - 1);

            if (ender.length() > 3)
            {
                ender = new StringBuffer().append(ender.substring(0,
                                                      ender.length() - 3)).append("...")
                                                      .toString();
            }

            this.lines.removeElementAt(size - 1);
            this.lines.addElement(ender);
        }

        int yy;

        if ((this.alignFlags & 8) != 8)
        {
            if ((this.alignFlags & 0x10) == 0x10)
            {
                yy = this.bottom - textHeight;
            }
            else if ((this.alignFlags & 0x40) == 0x40)
            {
                yy = this.y + (this.maxHeight - textHeight) / 2;
            }
            else
            {
                yy = this.y;
            }
        }
        else
        {
            yy = this.y;
        }

        for (int i = 0; i < size; i++)
        {
            String str = (String) this.lines.elementAt(i);
            
            int xx2 = this.x;
            int rightOrg = this.right;
            int strWidth = this.font.getStringWidth(str);
            if ((this.alignFlags & 2) != 2) {
                if ((this.alignFlags & 4) == 4) {
                  xx2 = rightOrg - strWidth;
                } else if ((this.alignFlags & 0x20) == 0x20) {
                  xx2 = xx2 + (rightOrg - xx2 - strWidth) / 2;
                }
              }
            
            this.font.drawString(g, 
            str, 
            xx2, 
            yy + i * this.font.getLineHeight(), 
            0);
        }
    }
   
    public static int measureHeight(String str, TextFont font, int maxWidth)
    {
        return font.getLineHeight() * wrapLines(str, font, maxWidth).size();
    }

    static private Vector wrapLines(String text, TextFont font, int maxWidth)
    {
        Vector result = new Vector();

        String txt = text;

        while (true)
        {
            String tmp = "";

            int i = 0;
            
            while ((font.getStringWidth(tmp) < maxWidth) &&
                    (txt.length() > i) &&
                    (txt.charAt(i) != '\n'))
            {
                tmp = new StringBuffer().append(tmp).append(txt.charAt(i++)).toString();
            }

            if ((txt.length() > i + 1) && (i > 4))
            {
                while ((txt.charAt(i) != ' ') && (txt.charAt(i) != '\n') && (i != 0))
                {
                    --i;
                }

                if (i == 0)
                {
                    i = tmp.length();
                }
              
            }

            result.addElement(tmp.substring(0, i));

            if (txt.length() == i)
            {
                break;
            }

            if (txt.charAt(i) == '\n')
            {
                i++;
            }

            txt = txt.substring(i);
        }

        return result;
    }
	
}
