/*
 * Describes one transaction and buffers its payload on disk. appendData grows a cache-directory
 * file chunk by chunk, hasData checks that file or a fallback string, createRequest hands the
 * transaction to a new PacketBuilder, and deleteFile removes the buffer.
 */
package tech.brisavik.sdk.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Transaction
implements Serializable {
    private static final long serialVersionUID = 7654569059987611L;
    public String transactionId;
    public String merchantId;
    public String sessionId;
    public OperationType type = OperationType.UNDEFINED;
    public String data;
    public String description;
    public int retryCount;
    public DataType dataType;
    /**
     * Created lazily by the first appendData call.
     */
    public File file;
    public String fallbackData;
    public byte[] cachedBytes;

    /**
     * The field keeps pointing at the deleted path, so hasData afterwards reads a length of 0 for
     * it.
     */
    public final void deleteFile() {
        File file2 = this.file;
        if (file2 != null) {
            file2.delete();
        }
    }

    /**
     * The first call names the file after transactionId, or after a random UUID when that is null,
     * and deletes any existing file of that name before creating it; later calls append. Any
     * failure is rethrown as IllegalStateException.
     */
    public final void appendData(byte[] byArray) {
        FileOutputStream fOut;
        try {
            if (this.file == null) {
                String id = this.transactionId;
                // For example, transactionId "t1" gives "t1.tbd" in the app cache directory.
                this.file = new File(PCSDK.getContext().getCacheDir(), (id == null ? UUID.randomUUID().toString() : id) + ".tbd");
                if (this.file.exists()) {
                    this.file.delete();
                }
                if (!this.file.createNewFile()) {
                    throw new Exception("Cannot write to " + this.file.getAbsolutePath());
                }
            }
            File file2 = this.file;
            file2.getAbsolutePath();
            file2.length();
            fOut = new FileOutputStream(this.file, true);
            fOut.write(byArray);
            fOut.close();
            file2 = this.file;
            file2.getAbsolutePath();
            file2.length();
        }
        catch (Exception exception) {
            throw new IllegalStateException("Cannot append transaction data", exception);
        }
    }

    public final PacketBuilder createRequest() {
        if (this.file != null) {
            this.file.length();
        }
        // Each call returns a new builder with all three flags cleared.
        PacketBuilder writeTask = new PacketBuilder();
        writeTask.headerSent = false;
        writeTask.fileEof = false;
        writeTask.finished = false;
        writeTask.request = this;
        return writeTask;
    }

    /**
     * Returns null for a null or empty data string and the UTF-8 bytes otherwise.
     */
    public final byte[] getDataBytes() {
        String string = this.data;
        if (string != null && !string.isEmpty()) {
            try {
                return this.data.getBytes(StandardCharsets.UTF_8);
            }
            catch (Exception exception) {
                return this.data.getBytes();
            }
        }
        return null;
    }

    /**
     * The data field is not consulted: a transaction with data "x" but no file and no fallbackData
     * reports false.
     */
    public final boolean hasData() {
        return this.file != null && this.file.length() > 0L || this.fallbackData != null && !this.fallbackData.isEmpty();
    }

    @Override
    public final String toString() {
        return "PCTransaction{ id = " + this.transactionId + "; type = " + String.valueOf(this.type) + "; data type = " + String.valueOf((Object)this.dataType) + '}';
    }
}
