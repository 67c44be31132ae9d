/*
 * Names the two code kinds the SDK distinguishes: HMAC and auth.
 */
package com.altatro.paycontrol.sdk;

public enum PcCodeType {
    PC_CODE_TYPE_HMAC,
    PC_CODE_TYPE_AUTH
}
