package unnamed;

import java.util.Hashtable;

public final class FontCache
{
	
	private static Hashtable fonts = new Hashtable();

    private FontCache()
    {
    }
    
    public static TextFont getFont(String resName)
    {
    	TextFont font = null;
    	 
    	Object object = fonts.get(resName);
    	
    	if(object != null)
    	{
    		return (TextFont)object;
    	}
    	
    	font = new TextFont(resName);
		
		fonts.put(resName, font);
		
    	return font;
    }
 
}
