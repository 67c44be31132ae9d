/*
 * Subclass of zzbd; its zzb receives a PointOfInterest from the remote side and may throw
 * RemoteException.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.internal.zzbd;
import com.google.android.gms.maps.model.PointOfInterest;

final class zzr extends zzbd {
    v_2 zza;

    @Override
    public final void zzb(PointOfInterest pointOfInterest) throws RemoteException {
        throw null;
    }

    public zzr(GoogleMap googleMap, v_2 listener) {
    }
}
