/*
 * Subclass of the zzan callback; its zzb takes no arguments and may throw RemoteException.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;

final class zzj extends com.google.android.gms.maps.internal.zzan {
    o_2 zza;

    @Override
    public final void zzb() throws RemoteException {
        throw null;
    }

    public zzj(GoogleMap googleMap, o_2 listener) {
    }
}
