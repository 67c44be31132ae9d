/*
 * Names the two key engine kinds a caller can pick: Regular and Dss.
 */
package com.altatro.paycontrol.sdk;

public enum KeyEngineType {
    Regular,
    Dss
}
