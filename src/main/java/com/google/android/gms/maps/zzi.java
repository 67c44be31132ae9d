/*
 * Subclass of zzbb; its zzb receives an Android Location directly rather than wrapped.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.internal.zzbb;

final class zzi extends zzbb {
    u_2 zza;

    @Override
    public final void zzb(Location location) {
        throw null;
    }

    public zzi(GoogleMap googleMap, u_2 listener) {
    }
}
