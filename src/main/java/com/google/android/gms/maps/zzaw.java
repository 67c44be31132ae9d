/*
 * Street view panorama callback subclass of zzbr. zzb first requires the delivered panorama
 * delegate to be non-null and fails with the message "delegate" when it is null.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.maps.internal.zzbr;

final class zzaw extends zzbr {
    E_2 zza;

    @Override
    public final void zzb(IStreetViewPanoramaDelegate iStreetViewPanoramaDelegate) throws RemoteException {
        Preconditions.checkNotNull(iStreetViewPanoramaDelegate, "delegate");
        throw null;
    }

    public zzaw(zzax owner, E_2 callback) {
    }
}
