/*
 * Packs a deferred call into a Runnable so that it can be run later without a lambda. The
 * constructor captures an owner and three values. run uses type to pick a case and casts the
 * values to what that case needs. In every case but 3, it then passes them to a static helper of
 * the owner's class. Case 3 does its own cleanup of a texture preview's surface state.
 */
package app.scheduling;

import android.view.Surface;

import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.view.TextureSurfaceInUse;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.SurfaceRequest;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.webim.android.sdk.impl.HistoryStorage;
import ru.webim.android.sdk.impl.SQLiteHistoryStorage;

public final class DispatchRunnable implements Runnable {

    // Selects which deferred call run() performs
    public final int type;
    public final Object owner;
    /**
     * The meaning and type of first, second and third depend on the case that run takes. A
     * mismatch fails with ClassCastException only when run executes, not at construction.
     */
    public final Object first;

    public final Object second;
    public final Object third;

    /**
     * Arguments come in the order owner, first, second, third, and then type.
     */
    public DispatchRunnable(Object owner, Object first, Object second, Object third, int type) {
        this.type = type;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        // Cases 0 to 3 are explicit. Any other type value runs the history storage update in the
        // default branch.
        switch (type) {
            case 0: {
                DefaultScheduler scheduler = (DefaultScheduler) this.owner;
                TransportContext context = (TransportContext) this.first;
                TransportScheduleCallback callback = (TransportScheduleCallback) this.second;
                EventInternal event = (EventInternal) this.third;

                DefaultScheduler.b(scheduler, context, callback, event);
                break;
            }
            case 1: {
                // Cases 1 and 2 share one layout: first is a dynamic range, second is the outputs
                // map and third is the completer. They differ only in the processor class and its
                // helper.
                DynamicRange dynamicRange = (DynamicRange) first;
                Map outputs = (Map) second;
                DefaultSurfaceProcessor defaultSurfaceProcessor = (DefaultSurfaceProcessor) owner;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) third;
                DefaultSurfaceProcessor.d(defaultSurfaceProcessor, dynamicRange, outputs, completer);
                break;
            }
            case 2: {
                DynamicRange dynamicRange = (DynamicRange) first;
                Map outputs = (Map) second;
                DualSurfaceProcessor dualSurfaceProcessor = (DualSurfaceProcessor) owner;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) third;
                DualSurfaceProcessor.h(dualSurfaceProcessor, dynamicRange, outputs, completer);
                break;
            }
            case 3: {
                // The surface held in first is released on every run of this case, whether or not
                // a listener was pending.
                TextureSurfaceInUse preview = (TextureSurfaceInUse) owner;

                androidx.camera.view.SurfaceNotInUseListener pendingCallback = preview.notInUseListener;
                // A null notInUseListener is skipped. After onSurfaceNotInUse() runs the field is
                // cleared, so a later run of this case finds null and does not call it again.
                if (pendingCallback != null) {
                    pendingCallback.onSurfaceNotInUse();
                    preview.notInUseListener = null;
                }
                ((Surface) first).release();
                // These are reference comparisons. surfaceReleaseFuture and surfaceRequest are
                // cleared only while they still hold the objects this runnable was built with, so
                // values set in the meantime are kept.
                if (preview.surfaceReleaseFuture == (ListenableFuture) second) {
                    preview.surfaceReleaseFuture = null;
                }
                if (preview.surfaceRequest == (SurfaceRequest) third) {
                    preview.surfaceRequest = null;
                }
                break;
            }
            default: {
                List list = (List) first;
                HistoryStorage.UpdateHistoryCallback callback = (HistoryStorage.UpdateHistoryCallback) second;
                Set set = (Set) third;
                // first must be a List, second the update callback and third a Set, or the casts
                // above fail before this call.
                SQLiteHistoryStorage.c(((SQLiteHistoryStorage) owner), list, callback, set);
                break;
            }
        }
    }
}
