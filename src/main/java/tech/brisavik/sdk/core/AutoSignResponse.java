/*
 * Auth result that carries the signature data of an auto-sign response.
 */
package tech.brisavik.sdk.core;

public final class AutoSignResponse extends AuthResultBase {
    public SignatureData credentials;
}
