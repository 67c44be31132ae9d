/*
 * Subclass of the zzax callback; its zzb takes no arguments and returns a boolean.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;

final class zzh extends com.google.android.gms.maps.internal.zzax {
    s_2 zza;

    @Override
    public final boolean zzb() throws RemoteException {
        throw null;
    }

    public zzh(GoogleMap googleMap, s_2 listener) {
    }
}
