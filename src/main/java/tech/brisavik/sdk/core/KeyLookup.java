/*
 * Single-method lookup that returns a Transaction for a key name.
 */
package tech.brisavik.sdk.core;

public interface KeyLookup {
    Transaction findKey(String keyName);
}
