package unnamed;

public final class InputBox extends FramedBox {
   private String text;
   private String title;
   private String footer;
   private TextField2[] options;
   private Choice[] items;

   public InputBox(String caption, String points, Choice[] items, String link, String secret) {
      super(caption);
      // A null body text becomes "".
      this.text = points == null ? "" : points;
      this.items = items;
      Choice[] list = items;
      // One field per Choice, in the same order, so collected values map back by index.
      TextField2[] dls = new TextField2[items.length];

      for(int i = 0; i < list.length; ++i) {
         dls[i] = new TextField2(
                 -1, -1, list[i].label, list[i].hint, list[i].maxLength, list[i].content, list[i].value, new InputModes(list, i)
         );
      }

      this.options = dls;
      this.title = link;
      this.footer = secret;
   }

   public final int layoutLabel(int posX, int posY) {
      super.layoutLabel(posX, posY);
      TextItem2 txt = this.createText(this.text);
      // This box is passed as both owner and screen.
      Node2 btn = new BoxButton(super.posX, this.title, new SmsAction(this, this.options.length, this, this.items));
      LinearLayout buttons;
      (buttons = new LinearLayout(0, 0, super.posX, btn.getHeight(), 0, 1)).addChild(btn);
      if (this.footer != null) {
         buttons.addChild(new BoxButton(super.posX, this.footer, new SocialNetworkAction(this)));
      }

      Node2 ll = new LinearLayout(super.posX);
      ll.addChild(txt);
      ll.addChild(new Spacer(super.posX, super.labelOffset));

      for(int i = 0; i < this.options.length; ++i) {
         // Sized before being added, because the mode-0 column reads the height at add time.
         this.options[i].setPosition(super.posX, 0);
         ll.addChild(this.options[i]);
      }

      ll.addChild(new Spacer(super.posX, super.labelOffset << 1));
      // Caps the scroll area so the buttons still fit: content 400, maxHeight 300, buttons 40
      // gives 260.
      int height = Math.min(ll.getHeight(), super.maxHeight - buttons.getHeight());
      ScrollPanel scroll;
      (scroll = new ScrollPanel(super.posX, height)).setOffset(0, super.posY);
      scroll.addChild(ll);
      super.addChild(scroll);
      super.posY += scroll.getHeight();
      Node2 divider;
      (divider = new Divider(buttons.getWidth(), buttons.getHeight())).addChild(buttons);
      divider.setOffset(0, super.posY);
      super.addChild(divider);
      super.posY += divider.getHeight();
      return super.posX / super.posY;
   }

   public final String toString() {
      return "inputbox";
   }

   public final void goBack() {
      Navigator.back(5);
   }
}
