/*
 * Shows a customer's short name, INN and SBP id in a bottom sheet. The customer id comes from the
 * "CustomerBankRecordId" argument and is resolved through the main data manager's bank data; if no
 * customer matches, the sheet dismisses itself. The content view is inflated and each required
 * text view is looked up in turn before the binding is built and filled.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import bindings.SbpOrgInfoBinding;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import views.ViewUtils;

public class SBPOrgInfoBottomFragment extends BaseBottomSheetDialogFragment {
    public static final String TAG = android.support.v4.media.StringHelpers.tag(SBPOrgInfoBottomFragment.class, new StringBuilder(),
            "_TAG");

    private void setupView(@NonNull SbpOrgInfoBinding binding) {
        // requireArguments throws when the fragment was created without arguments, so a caller
        // must always supply a bundle.
        Bundle args = requireArguments();

        String customerId = args.getString("CustomerBankRecordId");

        Customer customer = MBSClient.getAppContext()
                .getMainDataManager()
                .bankData
                .findCustomer(customerId);

        // On a miss, dismiss is called and the text views keep whatever the layout gives them;
        // onCreateContentView still returns the inflated view.
        if (customer == null) {
            dismiss();
            return;
        }

        binding.title.setText(customer.getNameShort());
        binding.inn.setText(customer.getINN());
        binding.sbpCustomerId.setText(customer.getSbpId());
    }

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.bottom_fragment_sbp_org_info, container, false);
        // viewId holds the id of the child being looked up, so a missing one is named in the exception
        int viewId = ResourceIds.inn;
        StyledAppCompatTextView inn = (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId, root);
        if (inn != null) {
            viewId = ResourceIds.sbpCustomerId;
            StyledAppCompatTextView sbpCustomerId = (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId, root);
            if (sbpCustomerId != null) {
                viewId = ResourceIds.title;
                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId, root);
                if (title != null) {
                    // The layout's top view must be a LinearLayout for this cast to succeed.
                    LinearLayout layout = (LinearLayout) root;
                    setupView(new SbpOrgInfoBinding(layout, inn, sbpCustomerId, title));
                    return layout;
                }
            }
        }
        // Worked case: if the title lookup fails, inn and sbpCustomerId were found, viewId was
        // last set to ResourceIds.title, and that resource name ends up in the message.
        String resourceName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
