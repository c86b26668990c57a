package unnamed;

final class ItemSelector implements Visitor {
   private int targetIndex;
   private int counter = 0;

   public ItemSelector(int targetIndex) {
      this.targetIndex = targetIndex;
   }

   public final void visitItem(CheckBox cb) {
      // Counts check boxes in visit order. Exactly the one matching targetIndex ends up checked.
      cb.checked = this.counter == this.targetIndex;
      ++this.counter;
   }

   public final void visitRow(TextField2 tf) {
   }
}
