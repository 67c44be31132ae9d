/*
 * Adapts a GoogleMap.OnMarkerDragListener to the remote marker-drag callback. Each of the three
 * entry points wraps the marker delegate in a new Marker and calls the matching listener method.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

final class zzb extends com.google.android.gms.maps.internal.zzav {
    final GoogleMap.OnMarkerDragListener zza;

    /**
     * zzb reports a drag in progress, zzc the end and zzd the start. Each event builds its own
     * Marker wrapper rather than reusing one.
     */
    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzaa markerDelegate) {
        this.zza.onMarkerDrag(new Marker(markerDelegate));
    }

    @Override
    public final void zzc(com.google.android.gms.internal.maps.zzaa markerDelegate) {
        this.zza.onMarkerDragEnd(new Marker(markerDelegate));
    }

    @Override
    public final void zzd(com.google.android.gms.internal.maps.zzaa markerDelegate) {
        this.zza.onMarkerDragStart(new Marker(markerDelegate));
    }

    public zzb(GoogleMap googleMap, GoogleMap.OnMarkerDragListener onMarkerDragListener) {
        this.zza = onMarkerDragListener;
    }
}
