package unnamed;

public class SocialNetworkAction implements Action {
   private InputBox owner;

   SocialNetworkAction(InputBox owner) {
      this.owner = owner;
   }

   public final boolean execute() {
      // Navigates first, then shows the owner box.
      Navigator.show(5);
      ScreenManager.instance.show(this.owner);
      return true;
   }

   public final boolean isBlocking() {
      return this.execute();
   }

   public SocialNetworkAction() {
   }

   public static void openSocialNetworks() {
      // The language must be set before the list is opened.
      ShareMenu.setLanguage(GameData.getPlayerName());
      ShareMenu.showButtons(GameData.translate("SOCIALNET_LIST"), "/social_networks", false);
   }
}
