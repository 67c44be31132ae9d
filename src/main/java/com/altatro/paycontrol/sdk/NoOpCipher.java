/*
 * Passes data through unchanged: encrypt and decrypt return the array they receive, isReady is
 * always true and isAvailable always false.
 */
package com.altatro.paycontrol.sdk;

class NoOpCipher extends CryptoProvider {

    public NoOpCipher() {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
    
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
	public byte[] encrypt(byte[] clearText) {
        return clearText;
    }

    @Override
	public byte[] decrypt(byte[] encrypted) {
        return encrypted;
    }
}
