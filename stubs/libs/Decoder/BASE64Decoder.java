// Stand-in for the loose-jar Decoder.BASE64Decoder (sun.misc-style Base64 decoder), backed by android.util.Base64.
package Decoder;

import android.util.Base64;

import java.io.IOException;

public class BASE64Decoder {

    /** Decodes standard Base64; line breaks and other white space in the text are skipped. */
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
