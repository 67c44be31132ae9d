/*
 * Adapts a GoogleMap.OnInfoWindowLongClickListener to the remote long-click callback, wrapping the
 * long-clicked marker's delegate in a new Marker before calling the listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

final class zzd extends com.google.android.gms.maps.internal.zzag {
    final GoogleMap.OnInfoWindowLongClickListener zza;

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzaa markerDelegate) {
        this.zza.onInfoWindowLongClick(new Marker(markerDelegate));
    }

    public zzd(GoogleMap googleMap, GoogleMap.OnInfoWindowLongClickListener onInfoWindowLongClickListener) {
        this.zza = onInfoWindowLongClickListener;
    }
}
