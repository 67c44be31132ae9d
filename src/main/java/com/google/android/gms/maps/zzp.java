/*
 * Adapts a GoogleMap.OnPolylineClickListener to the remote polyline click callback, wrapping the
 * clicked polyline's delegate in a new Polyline before calling the listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.zzbh;
import com.google.android.gms.maps.model.Polyline;

final class zzp extends zzbh {
    final GoogleMap.OnPolylineClickListener zza;

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzag polylineDelegate) {
        this.zza.onPolylineClick(new Polyline(polylineDelegate));
    }

    public zzp(GoogleMap googleMap, GoogleMap.OnPolylineClickListener onPolylineClickListener) {
        this.zza = onPolylineClickListener;
    }
}
