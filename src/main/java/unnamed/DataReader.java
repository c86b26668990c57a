package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader extends DataInputStream {
   public DataReader(InputStream in) {
      super(in);
   }

   public final String readTextLine() throws IOException {
      StringBuffer buf = new StringBuffer();

      byte b;
      try {
         // Reads up to CR or LF. End of stream also ends the line.
         while((b = this.readByte()) != '\r' && b != '\n') {
            buf.append((char)b);
         }

         if (b == '\r') {
            // After CR one more byte is consumed, taken as the LF of a CRLF pair.
            this.readByte();
         }
      } catch (EOFException e) {
      }

      // An empty line and end of stream both return null.
      return buf.length() > 0 ? buf.toString() : null;
   }

   public final ObfuscatedInt2 readNode() throws IOException {
      ObfuscatedInt2 node;
      (node = new ObfuscatedInt2(0)).read(this);
      return node;
   }

   public final String readValue() throws IOException {
      String value = TextCodec.decode(TextCodec.decode(this.readUTF(), GameCore.counter.getKey(), false), false);
      // One fixed marker value reads back as null.
      return "_1dRe3seTv3_".equals(value) ? null : value;
   }
}
