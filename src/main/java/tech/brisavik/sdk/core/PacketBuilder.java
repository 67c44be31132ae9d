/*
 * Streams one transaction as a series of byte chunks that a caller pulls with hasNextChunk and
 * readNextChunk until finished is set. The caller fills context, request, amount and note before
 * the first call. After that, headerSent, fileEof and finished track progress from one call to the
 * next, and fileStream stays open between calls. The first call emits a 0x11 header carrying the
 * total content length and the description. A file over 2 MiB then goes out in separate 2 MiB
 * chunks, while a smaller file rides in the same call as the header. The last call packs the note,
 * the tagged snippet, the user id, an optional fingerprint and the amount into one packet.
 */
package tech.brisavik.sdk.core;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class PacketBuilder extends CryptoBase {
    public PcUser context;
    public Transaction request;
    public long amount;
    public String note;
    /**
     * Opened on the first file read and kept across calls, so each call continues reading where
     * the previous one stopped.
     */
    public FileInputStream fileStream;
    public boolean headerSent;
    public boolean fileEof;
    public boolean finished;

    @Override
    public final boolean hasNextChunk() {
        return !finished;
    }

    @Override
    public final byte[] readNextChunk() {
        // A missing context or request ends the stream at once: null is returned and hasNextChunk
        // turns false from then on.
        if (context == null || request == null || finished) {
            finished = true;
            return null;
        }
        byte[] headerChunk = null;
        byte[] fileChunk = null;
        int totalContentLen = 0;
        boolean hasFile = false;
        if (!headerSent) {
            byte[] descBytes = new byte[0];
            if (request.description != null) {
                try {
                    descBytes = request.description.getBytes(StandardCharsets.UTF_8);
                } catch (Exception e1) {
                    descBytes = request.description.getBytes(); // default charset fallback
                }
                totalContentLen += descBytes.length;
            }
            if (request.file != null) {
                long fl = request.file.length();
                // The length counts the whole file, whether it later travels with the header or in
                // separate chunks.
                totalContentLen += (int) fl;
                if (fl > 2097152L) {
                    hasFile = true;
                }
            }
            if (note != null) {
                try {
                    int nb = note.getBytes(StandardCharsets.UTF_8).length;
                    totalContentLen += nb;
                } catch (Exception e1) {
                    int nb = note.getBytes().length;
                    totalContentLen += nb;
                }
            }
            byte[] header = new byte[5 + descBytes.length];
            header[0] = (byte) 0x11;
            // The length is written big-endian. For example, a 2-byte description, a 100-byte file
            // and a 3-byte note give 105, so the header is 11 00 00 00 69 followed by the two
            // description bytes, 7 bytes in all.
            byte[] tlv = ByteBuffer.allocate(4).putInt(totalContentLen).array();
            header[1] = tlv[0];
            header[2] = tlv[1];
            header[3] = tlv[2];
            header[4] = tlv[3];
            if (descBytes.length > 0) {
                System.arraycopy(descBytes, 0, header, 5, descBytes.length);
            }
            CryptoBase.dumpBytes("TransactionData", header);
            headerSent = true;
            headerChunk = header;
            // Large files: the header goes out alone, file chunks follow in later calls
            if (hasFile) {
                return headerChunk;
            }
        }
        if (!fileEof) {
            if (request.file != null) {
                boolean newStream = false;
                int n = 0;
                try {
                    if (fileStream == null) {
                        fileStream = new FileInputStream(request.file);
                        newStream = true;
                    } else {
                        newStream = false;
                    }
                    byte[] buf = new byte[2097152];
                    // For an empty file, read returns -1, so the array allocation below throws,
                    // fileChunk stays null and the file contributes no bytes.
                    n = fileStream.read(buf, 0, 2097152);
                    request.file.getAbsolutePath();
                    if (n != 2097152) {
                        fileChunk = new byte[n];
                        System.arraycopy(buf, 0, fileChunk, 0, n);
                    } else {
                        fileChunk = buf;
                    }
                } catch (Exception e2) {
                    fileChunk = null;
                }
                if (fileChunk != null) {
                    try {
                        // While bytes remain, each full chunk is returned on its own, and the
                        // final packet is built only in a later call.
                        if (n != 0 && fileStream.available() != 0) {
                            fileEof = false;
                            return fileChunk;
                        }
                        // For a 5 MiB file, the calls yield the header, 2 MiB, 2 MiB, the last 1
                        // MiB (returned here because the stream is not new), and then the final
                        // packet.
                        fileStream.close();
                        fileEof = true;
                        // A file read completely in its first chunk is packed into the final packet
                        if (!newStream) {
                            return fileChunk;
                        }
                    } catch (Exception e2) {
                        fileEof = true;
                    }
                } else {
                    fileEof = true;
                }
            } else {
                fileEof = true;
            }
        }
        byte[] noteData = null;
        if (note != null) {
            try {
                noteData = note.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e3) {
                noteData = note.getBytes();
            }
        }
        byte[] snippetData = null;
        if (this.request.getDataBytes() != null) {
            snippetData = CryptoBase.prefixTagAndLength((byte) 0x23, this.request.getDataBytes());
            CryptoBase.dumpBytes("SnippetData", snippetData);
        }
        byte[] userIdData = CryptoBase.frameUserIdBytes(this.context.userId.getBytes());
        String publicKeyGuid = null;
        if (this.context.hasFlagSet()) {
            publicKeyGuid = KeyOperations.computeFingerprint();
        }
        byte[] fingerprintData = null;
        if (publicKeyGuid != null && !publicKeyGuid.isEmpty()) {
            fingerprintData = CryptoBase.prefixTagAndLength((byte) 0x13, publicKeyGuid.getBytes());
            CryptoBase.dumpBytes("FingerPrint", fingerprintData);
        }
        // The amount is integer-divided by the context's sign timeout before encoding, so 1000
        // with a timeout of 10 becomes 100.
        byte[] amountBytes = HexUtils.longToBytes(amount / this.context.getTimeout(CodeType.PC_CODE_TYPE_SIGN));
        byte[] amountData = CryptoBase.encodeTokenMessage(amountBytes);
        // Within the packet the layout order is header, file, raw note bytes, snippet tagged 0x23,
        // user id, fingerprint tagged 0x13, and amount. The header and file appear only when this
        // same call produced them.
        int packetSize = userIdData.length + amountData.length;
        if (headerChunk != null) packetSize += headerChunk.length;
        if (fileChunk != null) packetSize += fileChunk.length;
        if (noteData != null) packetSize += noteData.length;
        if (snippetData != null) packetSize += snippetData.length;
        if (fingerprintData != null) packetSize += fingerprintData.length;
        byte[] packet = new byte[packetSize];
        int pos = 0;
        if (headerChunk != null) {
            System.arraycopy(headerChunk, 0, packet, pos, headerChunk.length);
            pos += headerChunk.length;
        }
        if (fileChunk != null) {
            System.arraycopy(fileChunk, 0, packet, pos, fileChunk.length);
            pos += fileChunk.length;
        }
        if (noteData != null) {
            System.arraycopy(noteData, 0, packet, pos, noteData.length);
            pos += noteData.length;
        }
        if (snippetData != null) {
            System.arraycopy(snippetData, 0, packet, pos, snippetData.length);
            pos += snippetData.length;
        }
        System.arraycopy(userIdData, 0, packet, pos, userIdData.length);
        pos += userIdData.length;
        if (fingerprintData != null) {
            System.arraycopy(fingerprintData, 0, packet, pos, fingerprintData.length);
            pos += fingerprintData.length;
        }
        System.arraycopy(amountData, 0, packet, pos, amountData.length);
        // Setting finished makes hasNextChunk false, so no call after the packet builds anything.
        finished = true;
        return packet;
    }
}
