package com.valritix.mbcphone.screen.settings.bottommenu;

import android.media.MediaCodec;

import androidx.camera.camera2.internal.compat.workaround.i_2;

import camera.PrioritySurfaceOwner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Kind selects the rule: 0 is default order and 1 is list order, each with a name list as source;
 * any other kind compares surfaces.
 */
public final class ItemComparator implements Comparator {
    public final int kind;
    public final Object source;

    public ItemComparator(Object item, int i) {
        this.kind   = i;
        this.source = item;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                BottomMenuItem o1 = (BottomMenuItem) obj;
                BottomMenuItem o2 = (BottomMenuItem) obj2;
                return BottomMenuSettingsPresenter.compareByDefaultOrder((ArrayList) this.source, o1, o2);
            case 1:
                BottomMenuItem o12 = (BottomMenuItem) obj;
                BottomMenuItem o22 = (BottomMenuItem) obj2;
                return BottomMenuSettingsPresenter.compareByListOrder((List) this.source, o12, o22);
            default:
                // MediaCodec surfaces sort last, PrioritySurfaceOwner surfaces first
                androidx.camera.core.impl.f_2 first = (androidx.camera.core.impl.f_2) obj;
                androidx.camera.core.impl.f_2 second = (androidx.camera.core.impl.f_2) obj2;
                ((i_2) this.source).getClass();
                Class prioritized = first.a.j;
                // Ranks 0, 1, 2 keep the difference within -2..2, so subtraction cannot overflow.
                int val0 = prioritized == MediaCodec.class ? 2 : prioritized == PrioritySurfaceOwner.class ? 0 : 1;
                Class prioritized1 = second.a.j;
                int val1 = prioritized1 == MediaCodec.class ? 2 : prioritized1 == PrioritySurfaceOwner.class ? 0 : 1;
                return val0 - val1;
        }
    }
}
