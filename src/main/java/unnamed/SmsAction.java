package unnamed;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsAction implements Action {
   private int count;
   private InputBox screen;
   private Choice[] items;
   private InputBox owner;

   SmsAction(InputBox owner, int count, InputBox screen, Choice[] items) {
      this.owner = owner;
      this.count = count;
      this.screen = screen;
      this.items = items;
   }

   public final boolean execute() {
      // values has one slot per text field; it is filled in visit order.
      StringCollector vis = new StringCollector(this.count);
      this.screen.accept(vis);
      if (vis.allOk) {
         Choice[] ics = this.items;
         String[] vals = vis.values;

         for(int i = 0; i < vals.length; ++i) {
            // Values are copied only when every field committed.
            ics[i].value = vals[i];
         }

         Navigator.show(5, this.items);
         ScreenManager.instance.show(this.screen);
      } else {
         String[] err = null;
         // Only the first failing field that has text supplies the message; with none, nothing is
         // shown.
         if (!ViewUtils.isEmpty(vis.errorMessage)) {
            err = new String[]{vis.errorSource, vis.errorMessage};
         }

         if (err != null) {
            Navigator.showError(err[0], err[1]);
         }
      }

      // Returns true whether or not the input was accepted.
      return true;
   }

   public final boolean isBlocking() {
      return false;
   }

   public SmsAction() {
   }

   public static boolean sendSms(String phone, String text) {
      MessageConnection conn = null;

      try {
         // Any failure while opening, building or sending returns false.
         conn = (MessageConnection)Connector.open(new StringBuffer().append("sms://").append(phone).toString());
         TextMessage msg = (TextMessage)conn.newMessage("text");
         msg.setPayloadText(text);
         conn.send(msg);
      } catch (Exception e) {
         return false;
      } finally {
         // The connection is closed on every path; errors from close are ignored.
         if (conn != null) {
            try {
               ((Connection)conn).close();
            } catch (Exception e) {
            }
         }

      }

      return true;
   }
}
