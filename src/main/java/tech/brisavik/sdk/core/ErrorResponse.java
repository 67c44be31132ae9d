/*
 * Auth result carrying an ErrorInfo alongside the base error and transaction.
 */
package tech.brisavik.sdk.core;

public final class ErrorResponse extends AuthResultBase {
    public ErrorInfo error;
}
