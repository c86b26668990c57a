package unnamed;

final class MenuItemAction implements Action {
   private final int index;
   private final Menu menu;
   private final Menu owner;

   MenuItemAction(Menu owner, int index, Menu menu) {
      this.owner = owner;
      this.index = index;
      this.menu = menu;
   }

   /**
    * Visits the whole menu so only this index stays checked and all others are cleared.
    */
   public final boolean execute() {
      ItemSelector vis = new ItemSelector(this.index);
      this.menu.accept(vis);
      return true;
   }

   public final boolean isBlocking() {
      return false;
   }
}
