/*
 * Pairs a result error with its transaction; subclasses add a payload.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.BaseError;

public abstract class AuthResultBase {
    public BaseError result;
    public Transaction session;
}
