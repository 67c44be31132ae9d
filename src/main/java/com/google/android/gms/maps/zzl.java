/*
 * Forwards location updates to the remote listener delegate held in zza, calling its zzd with each
 * Location. Any RemoteException is rethrown as the unchecked RuntimeRemoteException; zzs builds
 * this object around the delegate it receives.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

final class zzl {
    final com.google.android.gms.maps.internal.zzaj zza;

    public final void onLocationChanged(Location location) {
        try {
            this.zza.zzd(location);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public zzl(zzs adapter, com.google.android.gms.maps.internal.zzaj listenerDelegate) {
        this.zza = listenerDelegate;
    }
}
