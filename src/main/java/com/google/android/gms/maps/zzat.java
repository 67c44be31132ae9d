/*
 * Adapts a client OnMapReadyCallback to the remote map-ready callback: when the remote side
 * delivers a map delegate, zzb wraps it in a new GoogleMap and passes it to the callback.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.internal.IGoogleMapDelegate;

final class zzat extends com.google.android.gms.maps.internal.zzar {
    final OnMapReadyCallback zza;

    @Override
    public final void zzb(IGoogleMapDelegate iGoogleMapDelegate) throws RemoteException {
        this.zza.onMapReady(new GoogleMap(iGoogleMapDelegate));
    }

    public zzat(zzau fragmentMapDelegate, OnMapReadyCallback onMapReadyCallback) {
        this.zza = onMapReadyCallback;
    }
}
