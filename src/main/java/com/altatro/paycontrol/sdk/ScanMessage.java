/*
 * Lists the outcomes a scan can report, from success or cancellation to permission, QR code, file
 * and bitmap failures.
 */
package com.altatro.paycontrol.sdk;

public enum ScanMessage {
    MSG_OK,
    MSG_CANCEL,
    MSG_CLOSE,
    MSG_PERMISSION_NOT_GRANTED,
    MSG_REQUEST_CAMERA_PERMISSION,
    MSG_QR_CODE_NOT_VALID,
    MSG_FILE_NOT_FOUND,
    MSG_BITMAP_NOT_VALID
}
