/*
 * Subclass of the zzaa callback with two entry points: zzb, which takes no arguments, and zzc,
 * which requires a non-null delegate and fails with the message "delegate" otherwise.
 */
package com.google.android.gms.maps;

import com.google.android.gms.common.internal.Preconditions;

final class zzk extends com.google.android.gms.maps.internal.zzaa {
    j_2 zza;

    @Override
    public final void zzb() {
        throw null;
    }

    @Override
    public final void zzc(com.google.android.gms.internal.maps.zzr delegate) {
        Preconditions.checkNotNull(delegate, "delegate");
        throw null;
    }

    public zzk(GoogleMap googleMap, j_2 listener) {
    }
}
