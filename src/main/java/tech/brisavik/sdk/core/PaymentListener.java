/*
 * Marker interface with no methods.
 */
package tech.brisavik.sdk.core;

public interface PaymentListener {
}
