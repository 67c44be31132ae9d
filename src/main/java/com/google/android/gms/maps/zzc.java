/*
 * Adapts a GoogleMap.OnInfoWindowClickListener to the remote info-window click callback, wrapping
 * the clicked marker's delegate in a new Marker before calling the listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

final class zzc extends com.google.android.gms.maps.internal.zzac {
    final GoogleMap.OnInfoWindowClickListener zza;

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzaa markerDelegate) {
        this.zza.onInfoWindowClick(new Marker(markerDelegate));
    }

    public zzc(GoogleMap googleMap, GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener) {
        this.zza = onInfoWindowClickListener;
    }
}
