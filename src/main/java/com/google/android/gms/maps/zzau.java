/*
 * Forwards each fragment lifecycle event to an IMapFragmentDelegate, rethrowing every
 * RemoteException as the unchecked RuntimeRemoteException. Methods that take a Bundle never hand
 * the caller's bundle to the delegate. They build a fresh one and call BiometricSupport.copyBundle
 * with the caller's bundle as the first argument. They then call the delegate and call copyBundle
 * again with the arguments reversed. onCreate also adds the fragment's "MapOptions" argument, and
 * onCreateView relaxes the StrictMode thread policy around the remote call. getMapAsync wraps the
 * client callback in a zzat so the remote side can deliver the map.
 */
package com.google.android.gms.maps;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.MapLifecycleDelegate;

import com.google.android.gms.maps.model.RuntimeRemoteException;
import support.BiometricSupport;

@VisibleForTesting
final class zzau implements MapLifecycleDelegate {
    /**
     * Remote fragment delegate that receives every forwarded call; set once and checked non-null
     * in the constructor.
     */
    private final IMapFragmentDelegate zzb;
    /**
     * Owning fragment; read only in onCreate, for its arguments.
     */
    private final Fragment zza;

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final void getMapAsync(OnMapReadyCallback onMapReadyCallback) {
        try {
            // zzat turns the remote map delegate into a GoogleMap before it calls the client's
            // callback.
            this.zzb.getMapAsync(new zzat(this, onMapReadyCallback));
        } catch (RemoteException e) {
            // The overridden interface methods declare no checked exceptions, so the checked
            // RemoteException must leave wrapped in an unchecked one.
            throw new RuntimeRemoteException(e);
        }
    }

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final void onCreate(Bundle bundle) {
        try {
            // The fresh Bundle goes to the delegate. copyBundle runs with the caller's bundle
            // first before the call and reversed after it, so delegate writes reach the caller
            // only through the second copy.
            Bundle bundle2 = new Bundle();
            BiometricSupport.copyBundle(bundle, bundle2);
            Bundle arguments = this.zza.getArguments();
            // The "MapOptions" entry is added only when the fragment has arguments that contain
            // that key. With null arguments or no such key, the delegate gets the copied saved
            // state alone.
            if (arguments != null && arguments.containsKey("MapOptions")) {
                BiometricSupport.putParcelable(bundle2, "MapOptions", arguments.getParcelable("MapOptions"));
            }
            this.zzb.onCreate(bundle2);
            BiometricSupport.copyBundle(bundle2, bundle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        try {
            Bundle bundle2 = new Bundle();
            BiometricSupport.copyBundle(bundle, bundle2);
            // The current policy is captured so it can be put back on both the success and the
            // failure path.
            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            IObjectWrapper objectWrapper;
            // The thread policy is relaxed only for the remote view creation and restored afterwards.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
            try {
                objectWrapper = this.zzb.onCreateView(ObjectWrapper.wrap(layoutInflater), ObjectWrapper.wrap(viewGroup), bundle2);
                // Restored before the bundle copy and the unwrap, so only the remote call runs
                // under permitAll.
                StrictMode.setThreadPolicy(threadPolicy);
                BiometricSupport.copyBundle(bundle2, bundle);
                // The delegate returns the view inside an IObjectWrapper; unwrap yields the
                // object, which is cast to View.
                return (View) ObjectWrapper.unwrap(objectWrapper);
            } catch (Throwable th) {
                // Any failure, including RemoteException, restores the policy before rethrowing;
                // the outer handler then wraps a RemoteException.
                StrictMode.setThreadPolicy(threadPolicy);
                throw th;
            }
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final void onDestroy() {
        try {
            this.zzb.onDestroy();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final void onDestroyView() {
        try {
            this.zzb.onDestroyView();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final void onInflate(Activity activity, Bundle bundle, Bundle bundle2) {
        // The first bundle is read outside the try. A null bundle throws NullPointerException
        // here, and a missing "MapOptions" entry passes null options to the delegate.
        GoogleMapOptions googleMapOptions = (GoogleMapOptions) bundle.getParcelable("MapOptions");
        try {
            Bundle bundle3 = new Bundle();
            BiometricSupport.copyBundle(bundle2, bundle3);
            // The activity crosses to the delegate wrapped in an ObjectWrapper. The third bundle
            // follows the same fresh-bundle round trip as onCreate.
            this.zzb.onInflate(ObjectWrapper.wrap(activity), googleMapOptions, bundle3);
            BiometricSupport.copyBundle(bundle3, bundle2);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final void onLowMemory() {
        try {
            this.zzb.onLowMemory();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final void onPause() {
        try {
            this.zzb.onPause();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final void onResume() {
        try {
            this.zzb.onResume();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final void onSaveInstanceState(Bundle bundle) {
        try {
            Bundle bundle2 = new Bundle();
            BiometricSupport.copyBundle(bundle, bundle2);
            this.zzb.onSaveInstanceState(bundle2);
            BiometricSupport.copyBundle(bundle2, bundle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final void onStart() {
        try {
            this.zzb.onStart();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override // com.google.android.gms.maps.internal.MapLifecycleDelegate
    public final void onStop() {
        try {
            this.zzb.onStop();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Same fresh-bundle round trip as onSaveInstanceState, but the delegate call is
     * onEnterAmbient.
     */
    public final void zza(Bundle bundle) {
        try {
            Bundle bundle2 = new Bundle();
            BiometricSupport.copyBundle(bundle, bundle2);
            this.zzb.onEnterAmbient(bundle2);
            BiometricSupport.copyBundle(bundle2, bundle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Forwards ambient exit to the delegate's onExitAmbient; no bundle is involved.
     */
    public final void zzb() {
        try {
            this.zzb.onExitAmbient();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Both arguments are checked non-null before being stored, so every forwarding method can use
     * the delegate and fragment without null checks.
     */
    public zzau(Fragment fragment, IMapFragmentDelegate iMapFragmentDelegate) {
        Preconditions.checkNotNull(iMapFragmentDelegate);
        this.zzb = iMapFragmentDelegate;
        Preconditions.checkNotNull(fragment);
        this.zza = fragment;
    }
}
