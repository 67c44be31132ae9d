/*
 * Outcome labels that RequestCallback.deliverResponse compares against a LabeledValue's label.
 */
package tech.brisavik.sdk.core;

public enum ResultCode {
    RequestSuccess,
    RequestFail,
    TaskCancelled,
    Redirect;
}
