/*
 * Two connectivity modes: offline and online.
 */
package tech.brisavik.sdk.core;

public enum ConnectionMode {
    Offline,
    Online;
}
