/*
 * Adapts a GoogleMap.OnCircleClickListener to the remote circle click callback, wrapping the
 * clicked circle's delegate in a new Circle before calling the listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;

final class zzn extends com.google.android.gms.maps.internal.zzw {
    final GoogleMap.OnCircleClickListener zza;

    @Override
    public final void zzb(com.google.android.gms.internal.maps.zzl circleDelegate) {
        this.zza.onCircleClick(new Circle(circleDelegate));
    }

    public zzn(GoogleMap googleMap, GoogleMap.OnCircleClickListener onCircleClickListener) {
        this.zza = onCircleClickListener;
    }
}
