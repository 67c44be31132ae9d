package com.altatro.paycontrol.sdk;

/**
 * A plain holder for data together with two long time values.
 */
public final class EncryptedBlob {

    public byte[] data;

    public long createdTime;

    public long expireTime;
}
