/*
 * Subclass of zzj with activate and deactivate entry points. activate builds a zzl around the
 * supplied listener delegate, and that zzl relays Location updates to it.
 */
package com.google.android.gms.maps;

final class zzs extends com.google.android.gms.maps.internal.zzj {
    A_2 zza;

    @Override
    public final void activate(com.google.android.gms.maps.internal.zzaj listenerDelegate) {
        new zzl(this, listenerDelegate);
        throw null;
    }

    @Override
    public final void deactivate() {
        throw null;
    }

    public zzs(GoogleMap googleMap, A_2 source) {
    }
}
