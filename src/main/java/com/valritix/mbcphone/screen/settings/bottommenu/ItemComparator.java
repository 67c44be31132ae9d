/*
 * A comparator whose kind chooses the ordering rule. Kinds 0 and 1 delegate to the presenter's
 * default-order and list-order comparisons, with source as the list of names. Any other kind
 * orders camera output configs by the container class of their surface, with source expected to be
 * a SurfaceSorter.
 */
package com.valritix.mbcphone.screen.settings.bottommenu;

import android.media.MediaCodec;

import androidx.camera.core.internal.compat.workaround.SurfaceSorter;

import androidx.camera.core.Preview;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ItemComparator implements Comparator {
    public final int kind;
    public final Object source;

    public ItemComparator(Object item, int kind) {
        this.kind   = kind;
        this.source = item;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (this.kind) {
            case 0:
                BottomMenuItem o1 = (BottomMenuItem) lhs;
                BottomMenuItem o2 = (BottomMenuItem) rhs;
                // Here source must be an ArrayList of names, or the cast throws
                // ClassCastException.
                return BottomMenuSettingsPresenter.compareByDefaultOrder((ArrayList) this.source, o1, o2);
            case 1:
                BottomMenuItem o12 = (BottomMenuItem) lhs;
                BottomMenuItem o22 = (BottomMenuItem) rhs;
                return BottomMenuSettingsPresenter.compareByListOrder((List) this.source, o12, o22);
            default:
                // MediaCodec surfaces sort last, Preview surfaces first
                androidx.camera.core.impl.SessionConfig.OutputConfig first = (androidx.camera.core.impl.SessionConfig.OutputConfig) lhs;
                androidx.camera.core.impl.SessionConfig.OutputConfig second = (androidx.camera.core.impl.SessionConfig.OutputConfig) rhs;
                ((SurfaceSorter) this.source).getClass();
                Class prioritized = first.getSurface().getContainerClass();
                // Preview ranks 0, other classes 1 and MediaCodec 2; the difference of two ranks
                // stays within -2 to 2, so the subtraction cannot overflow.
                int val0 = prioritized == MediaCodec.class ? 2 : prioritized == Preview.class ? 0 : 1;
                Class prioritized1 = second.getSurface().getContainerClass();
                int val1 = prioritized1 == MediaCodec.class ? 2 : prioritized1 == Preview.class ? 0 : 1;
                return val0 - val1;
        }
    }
}
