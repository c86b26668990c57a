package unnamed;

public final class Menu extends Node2 {
   public Menu(String[] items) {
      super(0, 0);
      // One check box per item. At least one item is needed, because the first is checked.
      CheckBox[] cbs = new CheckBox[items.length];
      int w = 0;

      for(int i = 0; i < items.length; ++i) {
         cbs[i] = new CheckBox(items[i], new MenuItemAction(this, i, this));
         // The column is as wide as the widest check box.
         w = Math.max(cbs[i].getWidth(), w);
      }

      cbs[0].checked = true;
      LinearLayout col = new LinearLayout(w);

      for(int i = 0; i < cbs.length; ++i) {
         col.addChild(cbs[i]);
      }

      super.addChild(col);
      super.posX = col.getWidth();
      super.posY = col.getHeight();
   }

   public final boolean isVisible() {
      return super.slot.visible;
   }
}
