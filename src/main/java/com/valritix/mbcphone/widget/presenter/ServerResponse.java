package com.valritix.mbcphone.widget.presenter;

import java.io.File;

import app.rennetia.error.CryptoError;

/**
 * Result of one HTTP request to the signing server: the status code and "location" header, and
 * the body as text, as raw bytes or as a saved file depending on the content. A request that
 * could not be signed carries only the error.
 */
public class ServerResponse {

    public String body;
    public int statusCode;
    public String location;
    public byte[] rawData;
    public File file;
    public CryptoError error;

    public ServerResponse() {
    }

    public ServerResponse(String body, int statusCode, String location) {
        this.body = body;
        this.statusCode = statusCode;
        this.location = location;
    }
}
