/*
 * Adapts a GoogleMap.InfoWindowAdapter to the remote info-window adapter. The remote side asks for
 * a view for a marker, and the adapter's answer is wrapped in an ObjectWrapper for the return
 * trip.
 */
package com.google.android.gms.maps;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.Marker;

final class zzf extends com.google.android.gms.maps.internal.zzh {
    final GoogleMap.InfoWindowAdapter zza;

    @Override
    public final IObjectWrapper zzb(com.google.android.gms.internal.maps.zzaa markerDelegate) {
        return ObjectWrapper.wrap(this.zza.getInfoContents(new Marker(markerDelegate)));
    }

    @Override
    public final IObjectWrapper zzc(com.google.android.gms.internal.maps.zzaa markerDelegate) {
        return ObjectWrapper.wrap(this.zza.getInfoWindow(new Marker(markerDelegate)));
    }

    public zzf(GoogleMap googleMap, GoogleMap.InfoWindowAdapter infoWindowAdapter) {
        this.zza = infoWindowAdapter;
    }
}
