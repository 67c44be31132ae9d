/*
 * Location callback subclass of zzaz. zzb receives the location wrapped in an IObjectWrapper,
 * unwraps it and casts the result to an Android Location.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.zzaz;

final class zzg extends zzaz {
    t zza;

    @Override
    public final void zzb(IObjectWrapper iObjectWrapper) {
        Location location = (Location) ObjectWrapper.unwrap(iObjectWrapper);
        throw null;
    }

    public zzg(GoogleMap googleMap, t listener) {
    }
}
