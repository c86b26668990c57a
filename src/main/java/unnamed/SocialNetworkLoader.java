package unnamed;

import java.util.Hashtable;

public class SocialNetworkLoader implements MessageListener
{

	private TextComponent owner;

	SocialNetworkLoader(TextComponent owner)
	{
    	this.owner = owner;
    }
	
	public final void onMessage(Component widget, Hashtable payload)
	{
		
		if(owner.text == null)
		{
			return;
		}
		else if(owner.text.length() == 0)
		{
			return;
		}
		
	}

    public SocialNetworkLoader()
    {
    }
	
    public static void loadSocialNetworks()
    {

        ShareMenu.setLanguage(GameData.getPlayerName());

        ShareMenu.showButtons(GameData.translate("SOCIALNET_LIST"), "/social_networks", false);
    }

    
}
