package com.altatro.paycontrol.sdk;

/**
 * A plain holder for data together with two long time values.
 */
public final class EncryptedBlob {

    public byte[] data;

    /**
     * A native key handle, for key engines that keep their keys outside Java.
     */
    public long value;

    public long createdTime;

    public long expireTime;
}
