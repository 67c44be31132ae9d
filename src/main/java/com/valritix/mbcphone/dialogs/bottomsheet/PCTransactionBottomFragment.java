/*
 * Shows the description of an SDK Transaction as rendered Markdown in a fully expanded bottom
 * sheet. The transaction arrives as the serializable PC_TRANSACTION argument in onCreate, and
 * onCreateContentView returns no content when it is absent.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import bindings.ViewLookup;
import app.ui.binding.ScrollTitleBinding;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import io.noties.markwon.Markwon;

import tech.brisavik.sdk.core.Transaction;

public class PCTransactionBottomFragment extends BaseBottomSheetDialogFragment {

    public static final String TAG = PCTransactionBottomFragment.class.getSimpleName() + "_TAG";

    private ScrollTitleBinding binding;

    private Transaction pcTransaction;

    private void setupView() {
        // Markwon parses the description as Markdown and sets the styled result on the binding's
        // single text view.
        Markwon.create(requireContext())
                .setMarkdown(binding.text1, pcTransaction.description);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pcTransaction = (Transaction) getArguments().getSerializable("PC_TRANSACTION");
        setInitialHeight(BottomSheetState.EXPANDED);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstateState) {
        if(pcTransaction == null) {
            return null;
        }
        View rootView = inflater.inflate(LayoutIds.bottom_pc_transaction_dialog, container, false);

        int detailsId = ResourceIds.pc_transaction_details;
        // The view is looked up inline, with the same missing-view error as the other sheets'
        // helpers, naming the resource in the message.
        StyledAppCompatTextView detailsView = (StyledAppCompatTextView) ViewLookup.findChildViewById(detailsId, rootView);
        if (detailsView == null) {
            String resourceName = rootView.getResources().getResourceName(detailsId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        binding = new ScrollTitleBinding((NestedScrollView) rootView, detailsView);

        setupView();
        return binding.scrollRoot;
    }

}
