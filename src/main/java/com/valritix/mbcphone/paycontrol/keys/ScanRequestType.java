/*
 * Kinds of request that a ScanRequestItem offers the user by its label.
 */
package com.valritix.mbcphone.paycontrol.keys;

public enum ScanRequestType {
  SCAN_QR_CODE,
  REQUEST_JSON
}
