/*
 * Names three modes: offline, online by URL and online by push.
 */
package com.altatro.paycontrol.sdk;

public enum OnlineMode {
    Offline,
    OnlineUrl,
    OnlinePush
}
