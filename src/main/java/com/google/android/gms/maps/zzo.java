/*
 * Adapts a GoogleMap.OnPolygonClickListener to the remote polygon click callback, wrapping the
 * clicked polygon's delegate in a new Polygon before calling the listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.zzbf;
import com.google.android.gms.maps.model.Polygon;

final class zzo extends zzbf {
    final GoogleMap.OnPolygonClickListener zza;

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzad polygonDelegate) {
        this.zza.onPolygonClick(new Polygon(polygonDelegate));
    }

    public zzo(GoogleMap googleMap, GoogleMap.OnPolygonClickListener onPolygonClickListener) {
        this.zza = onPolygonClickListener;
    }
}
