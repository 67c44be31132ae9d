/*
 * Lets the credit, date and debit views be used as fields once bind has checked that each exists.
 * The lookups run in the order credit, date, debit. The first miss ends the chain and becomes a
 * NullPointerException naming that ID. Success also needs the passed view itself to be a
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ResourceIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

/**
 * Binds documents_header_list_item, the header row of several document lists (a date with its
 * credit and debit totals), from an inflated view by looking up three children by ID.
 */
public final class DocumentsHeaderListItemBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextViewMasked creditText;
    public final StyledAppCompatTextView dateText;
    public final TextViewMasked debitText;

    public DocumentsHeaderListItemBinding(
            ConstraintLayout root,
            TextViewMasked creditText,
            StyledAppCompatTextView dateText,
            TextViewMasked debitText
    ) {
        this.root = root;
        this.creditText = creditText;
        this.dateText = dateText;
        this.debitText = debitText;
    }

    public static DocumentsHeaderListItemBinding bind(View view) {
        // viewId is reassigned before each lookup, so the message names the view that was absent.
        // For example, with credit and date present and debit absent, viewId is ResourceIds.debit
        // when control reaches the throw.
        int viewId = ResourceIds.credit;
        TextViewMasked creditText = (TextViewMasked) ViewFinder.findChildViewById(viewId, view);
        if (creditText != null) {
            viewId = ResourceIds.date;
            StyledAppCompatTextView dateText = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
            if (dateText != null) {
                viewId = ResourceIds.debit;
                TextViewMasked debitText = (TextViewMasked) ViewFinder.findChildViewById(viewId, view);
                if (debitText != null) {
                    return new DocumentsHeaderListItemBinding((ConstraintLayout) view, creditText, dateText, debitText);
                }
            }
        }

        // getResourceName turns the numeric ID into its resource name for the message. Android's
        // Resources throws NotFoundException instead if the ID is unknown.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
