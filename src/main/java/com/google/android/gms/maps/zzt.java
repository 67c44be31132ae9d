/*
 * Subclass of zzm; its zzb receives a CameraPosition from the remote side.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

final class zzt extends com.google.android.gms.maps.internal.zzm {
    c_2 zza;

    @Override
    public final void zzb(CameraPosition cameraPosition) {
        throw null;
    }

    public zzt(GoogleMap googleMap, c_2 listener) {
    }
}
