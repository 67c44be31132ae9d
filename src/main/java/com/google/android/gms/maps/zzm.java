/*
 * Adapts a GoogleMap.OnGroundOverlayClickListener to the remote ground-overlay click callback,
 * wrapping the clicked overlay's delegate in a new GroundOverlay for the listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.GroundOverlay;

final class zzm extends com.google.android.gms.maps.internal.zzy {
    final GoogleMap.OnGroundOverlayClickListener zza;

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzo overlayDelegate) {
        this.zza.onGroundOverlayClick(new GroundOverlay(overlayDelegate));
    }

    public zzm(GoogleMap googleMap, GoogleMap.OnGroundOverlayClickListener onGroundOverlayClickListener) {
        this.zza = onGroundOverlayClickListener;
    }
}
