/*
 * Routes AdapterView item clicks to a static handler picked by kind, passing along the stored
 * target, so one listener class serves two owners. Kind 0 goes to DropdownListFieldWidget and any
 * other kind goes to CSPSelectReader, and the target must be of the matching type or the cast
 * fails.
 */
package com.valritix.mbcphone.widget.fields;

import android.view.View;
import android.widget.AdapterView;

import ru.ZalteVio.JCSP.tools.common.window.CSPSelectReader;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickDispatcher(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int i, long j) {
        switch (kind) {
           case 0:
               DropdownListFieldWidget.handleItemSelected((DropdownListFieldWidget) this.target, parent, view, i, j);
               return;
           default:
               CSPSelectReader.a((CSPSelectReader) this.target, parent, view, i, j);
        }
    }
}
