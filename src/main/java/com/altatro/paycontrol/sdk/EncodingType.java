/*
 * Names three encoding kinds: text, binary and combined.
 */
package com.altatro.paycontrol.sdk;

public enum EncodingType {
    Text,
    Binary,
    Combined
}
