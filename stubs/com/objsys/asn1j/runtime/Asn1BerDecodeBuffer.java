// Replaces Asn1BerDecodeBuffer of the ASN.1 BER runtime (com.objsys.asn1j.runtime), which no registry
// serves: reads BER identifiers, lengths and contents from a byte array.
package com.objsys.asn1j.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Forward reader over BER data. Lengths are returned as read; an indefinite length is returned as
 * Asn1Type.INDEFINITE_LENGTH. mark and reset move back to a saved position, as CHOICE decoders do after
 * looking at the identifier.
 */
public class Asn1BerDecodeBuffer {
    private final byte[] data;
    private int offset;
    private int markOffset;

    public Asn1BerDecodeBuffer(byte[] data) {
        this.data = data;
    }

    /**
     * Reads the whole stream into memory first.
     */
    public Asn1BerDecodeBuffer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            out.write(chunk, 0, n);
        }
        this.data = out.toByteArray();
    }

    /**
     * Number of bytes read so far.
     */
    public int getByteCount() {
        return offset;
    }

    /**
     * Moves back to a position read earlier, for look-ahead by the decode context.
     */
    void setPosition(int position) {
        offset = position;
    }

    public boolean atEnd() {
        return offset >= data.length;
    }

    /**
     * Saves the current position; the read limit is kept for the caller's intent only, since the whole
     * message is in memory.
     */
    public void mark(int readLimit) {
        markOffset = offset;
    }

    /**
     * Goes back to the last mark, or to the start when nothing was marked.
     */
    public void reset() {
        offset = markOffset;
    }

    public int read() throws Asn1Exception {
        if (offset >= data.length) {
            throw new Asn1Exception("unexpected end of BER data at offset " + offset);
        }
        return data[offset++] & 0xFF;
    }

    public byte[] readBytes(int length) throws Asn1Exception {
        if (length < 0 || offset + length > data.length) {
            throw new Asn1Exception("invalid length " + length + " at offset " + offset);
        }
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        offset += length;
        return out;
    }

    /**
     * Reads the identifier octets into tag.
     */
    public void decodeTag(Asn1Tag tag) throws Asn1Exception {
        int b = read();
        tag.mClass = (short) (b & 0xC0);
        tag.mForm = (short) (b & 0x20);
        int id = b & 0x1F;
        if (id == 0x1F) {
            id = 0;
            int n;
            do {
                n = read();
                if (id > (Integer.MAX_VALUE >> 7)) {
                    throw new Asn1Exception("tag number too large at offset " + offset);
                }
                id = (id << 7) | (n & 0x7F);
            } while ((n & 0x80) != 0);
        }
        tag.mIDCode = id;
    }

    /**
     * Reads the length octets; INDEFINITE_LENGTH for the indefinite form.
     */
    public int decodeLength() throws Asn1Exception {
        int b = read();
        if (b < 0x80) {
            return b;
        }
        if (b == 0x80) {
            return Asn1Type.INDEFINITE_LENGTH;
        }
        int count = b & 0x7F;
        if (count > 4) {
            throw new Asn1Exception("length too large at offset " + offset);
        }
        int len = 0;
        for (int i = 0; i < count; i++) {
            len = (len << 8) | read();
        }
        if (len < 0 || offset + len > data.length) {
            throw new Asn1Exception("length " + len + " runs past the data at offset " + offset);
        }
        return len;
    }

    /**
     * Reads an identifier into tag and returns the length that follows it.
     */
    public int decodeTagAndLength(Asn1Tag tag) throws Asn1Exception, IOException {
        decodeTag(tag);
        return decodeLength();
    }

    /**
     * The next identifier, leaving the position where it was.
     */
    public Asn1Tag peekTag() throws Asn1Exception, IOException {
        int saved = offset;
        Asn1Tag tag = new Asn1Tag();
        try {
            decodeTag(tag);
        } finally {
            offset = saved;
        }
        return tag;
    }

    /**
     * True when the next two bytes are an end-of-contents marker; they are consumed then.
     */
    public boolean matchEOC() {
        if (offset + 1 < data.length && data[offset] == 0 && data[offset + 1] == 0) {
            offset += 2;
            return true;
        }
        return false;
    }

    /**
     * Reads the contents of an element whose identifier and length were already read. Constructed
     * contents (BER segmented strings) are joined.
     */
    public byte[] readContents(Asn1Tag tag, int length) throws Asn1Exception, IOException {
        if (!tag.isConstructed()) {
            if (length == Asn1Type.INDEFINITE_LENGTH) {
                throw new Asn1Exception("indefinite length on a primitive element at offset " + offset);
            }
            return readBytes(length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(this, length);
        while (!context.expired()) {
            Asn1Tag segment = new Asn1Tag();
            int segLen = decodeTagAndLength(segment);
            byte[] part = readContents(segment, segLen);
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * Reads one whole element (identifier, length and contents) and returns its bytes as they stand.
     */
    public byte[] readElement() throws Asn1Exception, IOException {
        int start = offset;
        Asn1Tag tag = new Asn1Tag();
        int len = decodeTagAndLength(tag);
        skipContents(len);
        byte[] out = new byte[offset - start];
        System.arraycopy(data, start, out, 0, out.length);
        return out;
    }

    /**
     * Skips contents of the given length; an indefinite length is walked up to its end-of-contents.
     */
    public void skipContents(int length) throws Asn1Exception, IOException {
        if (length != Asn1Type.INDEFINITE_LENGTH) {
            readBytes(length);
            return;
        }
        while (!matchEOC()) {
            Asn1Tag tag = new Asn1Tag();
            skipContents(decodeTagAndLength(tag));
        }
    }
}
