/*
 * Forwards RadioGroup check changes to a static toggle handler on one of thirteen fragment
 * classes, chosen by an int kind fixed at construction. Each handler receives the fragment
 * instance along with the group and checked id, unchanged. The fragment field has the base
 * Fragment type and is cast per case without a check, so the kind and fragment must be created as
 * a matching pair, or the first check change throws ClassCastException.
 */
package com.valritix.mbcphone.fragments;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.screen.maps.OfficesFragment;

public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Values 0 to 4 and 6 to 12 map to the listed fragments; any other value routes to
     * OfficesFragment. MyDocsFragment and TemplatesFragment attach their own listeners.
     */
    public final int kind;

    /**
     * Typed as the base Fragment so one listener class can hold any of the thirteen owners.
     */
    public final Fragment fragment;

    /**
     * The argument order here puts kind first, unlike most sibling listeners in this package,
     * which take it last.
     */
    public RadioCheckedListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    // Routes the check change to the fragment selected by kind.
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Kind 5 has no case of its own, so a listener built with kind 5 needs an OfficesFragment
        // as its fragment.
        switch (this.kind) {
            case 0:
                ChoosePaymentTypeFragment.onToggleChecked((ChoosePaymentTypeFragment) this.fragment, radioGroup, checkedId);
                return;
            case 1:
                CreditsFragment.handleToggleCheck((CreditsFragment) this.fragment, radioGroup, checkedId);
                return;
            case 2:
                FreeDocumentsFragment.onToggleChecked((FreeDocumentsFragment) this.fragment, radioGroup, checkedId);
                return;
            case 3:
                InvestmentsFragment.onToggleChecked((InvestmentsFragment) this.fragment, radioGroup, checkedId);
                return;
            case 4:
                InvoicesFragment.onToggleChecked((InvoicesFragment) this.fragment, radioGroup, checkedId);
                return;
            case 6:
                OneTimeServiceQueryFragment.onToggleChecked((OneTimeServiceQueryFragment) this.fragment, radioGroup, checkedId);
                return;
            case 7:
                PayControlFragment.onToggleChecked((PayControlFragment) this.fragment, radioGroup, checkedId);
                return;
            case 8:
                ReferencesQueryFragment.onToggleChecked((ReferencesQueryFragment) this.fragment, radioGroup, checkedId);
                return;
            case 9:
                SbpDocsFragment.onToggleChecked((SbpDocsFragment) this.fragment, radioGroup, checkedId);
                return;
            case 10:
                SbpOperationsListFragment.onToggleChecked((SbpOperationsListFragment) this.fragment, radioGroup, checkedId);
                return;
            case 11:
                SbpQRCodesFragment.onToggleChecked((SbpQRCodesFragment) this.fragment, radioGroup, checkedId);
                return;
            case 12:
                SeizuresFragment.onToggleChecked((SeizuresFragment) this.fragment, radioGroup, checkedId);
                return;
            default:
                OfficesFragment.onToggleChecked((OfficesFragment) this.fragment, radioGroup, checkedId);
                return;
        }
    }
}
