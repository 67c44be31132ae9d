/*
 * Subclass of zzbu with two bitmap entry points. zzb receives an Android Bitmap directly, while
 * zzc receives it wrapped in an IObjectWrapper, then unwraps it and casts it to Bitmap.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.zzbu;

final class zzq extends zzbu {
    y_2 zza;

    @Override
    public final void zzb(Bitmap bitmap) throws RemoteException {
        throw null;
    }

    @Override
    public final void zzc(IObjectWrapper iObjectWrapper) throws RemoteException {
        Bitmap bitmap = (Bitmap) ObjectWrapper.unwrap(iObjectWrapper);
        throw null;
    }

    public zzq(GoogleMap googleMap, y_2 callback) {
    }
}
