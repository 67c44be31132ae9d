/*
 * Collects the bytes of one line and turns them into text in BankData's charset, dropping a final
 * carriage return.
 */
package storage.lru;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class LineTrimmingStream extends ByteArrayOutputStream {
    public final BaseDataWorker owner;

    public LineTrimmingStream(BaseDataWorker owner, int size) {
        super(size);
        this.owner = owner;
    }

    @Override
    public String toString() {
        int length = this.count;
        // Drops at most one trailing '\r', so "ab\r" decodes as "ab"; an empty buffer is checked
        // so the index never goes to -1.
        if (length > 0 && this.buf[length - 1] == '\r') {
            length = length - 1;
        }
        try {
            byte[] buffer = this.buf;
            // Throws NullPointerException if owner is null.
            this.owner.getClass();
            String charsetName = BankData.charset.name();
            return new String(buffer, 0, length, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
