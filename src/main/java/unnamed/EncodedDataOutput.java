package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class EncodedDataOutput extends DataOutputStream
{
     public EncodedDataOutput(OutputStream stream)
     {
        super(stream);
     }

     public final void writeEncoded(String text) throws IOException
     {
        if (text == null) text = "";

        String str = TextCodec.encode(TextCodec.encode(text, false), GameCore.counter.getValue());

        super.writeUTF(str);
     }
}
