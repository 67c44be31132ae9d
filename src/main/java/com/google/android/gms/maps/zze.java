/*
 * Marker callback subclass of zzae. Its zzb requires the delivered marker delegate to be non-null
 * before going further.
 */
package com.google.android.gms.maps;

import com.google.android.gms.common.internal.Preconditions;

final class zze extends com.google.android.gms.maps.internal.zzae {
    l zza;

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzaa markerDelegate) {
        Preconditions.checkNotNull(markerDelegate);
        throw null;
    }

    public zze(GoogleMap googleMap, l listener) {
    }
}
