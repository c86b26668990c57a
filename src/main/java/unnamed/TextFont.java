package unnamed;

import game.Main;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextFont
{

    BitmapFont2
    engine;

    public void drawString(Graphics graphics, String str, int x, int y, int anchor)
    {
        String
        localString    = substituteChars(str);

        // The anchor is not used; the text is always drawn with anchor 0
        engine.drawString(graphics,
                          localString,
                          x, y,
                          0);
    }

    public int getLineHeight()
    {
        return this.engine.getLineHeight();
    }

    public int getStringWidth(String str)
    {
        String
        localString    = substituteChars(str);

        return engine.measureWidth(localString);
    }

    public TextFont(String name)
    {
        engine = BitmapFont2.load(name,
                                     0, 0,
                                     0,
                                     false, false);
        // no glyph pages ship (as for the game's own fonts): the device font draws the text
        if (engine.getLineHeight() == 0) BitmapFont2.applyFont(engine, 0xFFFFFF, Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    String substituteChars(String str)
    {

        for(int
                i = 0;
                i < str.length();
                i++)
        {
            char letter = str.charAt(i);

            if(letter == ' '  ||
               letter == '\t' ||
               letter == '\n')
            {
                // These characters are exempt of this substitution
                continue;
            }

            if(engine.contains(letter))
            {
                continue;
            }
            else if(engine.contains('?'))
            {
                str = str.replace(letter, '?');
            }
            else if(engine.contains('*'))
            {
                str = str.replace(letter, '*');
            }
            else if(engine.contains('x'))
            {
                str = str.replace(letter, 'x');
            }
            else // Worst case but keep string clean
            {
                str = str.replace(letter, ' ');
            }

        }

        return str;
    }

    public TextFont()
    {
    }


    public static InputStream openResource(String resName)
    {
        return Main.instance.getClass().getResourceAsStream(resName);
    }

}
