/*
 * Kinds of payload a Transaction records in its dataType field.
 */
package tech.brisavik.sdk.core;

public enum DataType {
    Text,
    Binary,
    Combined
}
