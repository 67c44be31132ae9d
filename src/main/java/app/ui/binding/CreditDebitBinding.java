/*
 * Binds a ConstraintLayout that shows a credit and a debit value. bind looks up five children in a
 * fixed order and fails on the first absent one, but the resulting binding holds only the root and
 * the two value views.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.resources.ResourceIds;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;
import views.ViewLookup;

public final class CreditDebitBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final StyledAppCompatTextView credit;

    public final StyledAppCompatTextView debit;

    public CreditDebitBinding(ConstraintLayout root, StyledAppCompatTextView credit,
            StyledAppCompatTextView debit) {
        this.root = root;
        this.credit = credit;
        this.debit = debit;
    }

    @Override
    public View getRoot() {
        return root;
    }

    // Throws with the resource name of the first required child view that is missing.
    public static CreditDebitBinding bind(View rootView) {
        // Set before each lookup, so that after a break it names the view that was not found.
        int id;
        missingId: {
            id = ResourceIds.credit;
            StyledAppCompatTextView credit = (StyledAppCompatTextView) ViewLookup.findChild(id, rootView);
            if (credit == null) {
                break missingId;
            }

            id = ResourceIds.debit;
            StyledAppCompatTextView debit = (StyledAppCompatTextView) ViewLookup.findChild(id, rootView);
            if (debit == null) {
                break missingId;
            }

            // The guideline and the two label views below are required just like the value views;
            // a layout lacking any of them makes bind throw.
            id = ResourceIds.guideline;
            Guideline guideline = (Guideline) ViewLookup.findChild(id, rootView);
            if (guideline == null) {
                break missingId;
            }

            id = ResourceIds.label_credit;
            StyledAppCompatTextView labelCredit = (StyledAppCompatTextView) ViewLookup.findChild(id, rootView);
            if (labelCredit == null) {
                break missingId;
            }

            id = ResourceIds.label_debit;
            StyledAppCompatTextView labelDebit = (StyledAppCompatTextView) ViewLookup.findChild(id, rootView);
            if (labelDebit == null) {
                break missingId;
            }

            // The root cast happens only on success; rootView must be a ConstraintLayout or this
            // throws ClassCastException.
            return new CreditDebitBinding((ConstraintLayout) rootView, credit, debit);
        }
        // Example: with credit present and debit missing, id is ResourceIds.debit, so the message
        // names the debit view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
