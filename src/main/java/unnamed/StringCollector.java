package unnamed;

import javax.microedition.lcdui.Graphics;

public class StringCollector implements Visitor {
   String[] values;
   private int index;
   boolean allOk;
   String errorMessage;
   String errorSource;

   StringCollector(int count) {
      this.values = new String[count];
      this.index = 0;
      this.allOk = true;
      this.errorMessage = null;
   }

   public final void visitItem(CheckBox cb) {
   }

   /**
    * Every row uses a slot, even when its commit fails. More rows than count throws
    * ArrayIndexOutOfBoundsException.
    */
   public final void visitRow(TextField2 tf) {
      if (!tf.commitChoice()) {
         if (ViewUtils.isEmpty(this.errorMessage) && !ViewUtils.isEmpty(tf.getText())) {
            this.errorMessage = tf.getText();
            this.errorSource = tf.getHint();
         }

         // A single failed commit marks the whole form as not ok.
         this.allOk = false;
      }

      this.values[this.index++] = tf.getContent();
   }

   public StringCollector() {
   }
}
