/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

public interface BottomSheetMarker {
}
