/*
 * Fills a dialog fragment's data container with a read-only view of one restriction record, which
 * is passed in the fragment's arguments. The host calls setContext first and then init, which
 * reads the record under the DATA key. After that, draw inflates the layout and copies each field
 * of the record into its text view. The context is cast to DialogFragment in init and in drawView,
 * so it must be one. close and saveState do nothing.
 */
package com.valritix.mbcphone.widget.forms;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import binding.ViewFinder;
import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.listeners.ScreenComponent;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.RestrictionItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public class RestrictionViewFormController implements ScreenComponent {

    /**
     * Set only by init. It stays null until then, and while it is null draw does nothing.
     */
    private RestrictionItem restriction;
    /**
     * The host, set through setContext and cast to DialogFragment to reach its arguments and its
     * root view.
     */
    private ReceiverRegistry context;

    // Looks up a child of the inflated layout and fails if the layout lacks it.
    private static <T extends View> T requireView(int id, View root) {
        T view = ViewFinder.findChildView(id, root);
        if (view == null) {
            // The message carries the resource name rather than the numeric id, so the missing
            // view can be identified.
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }

    private void drawView() {
        View bottomFragment = ((DialogFragment) this.context).getView();
        // With no fragment view there is nothing to draw into, so the call does nothing.
        if (bottomFragment == null) {
            return;
        }
        ViewGroup dataDrawingLayout = bottomFragment.findViewById(ResourceIds.data);
        // Clearing first lets draw run more than once without stacking copies of the layout.
        dataDrawingLayout.removeAllViews();
        // Inflated without attaching, so the container supplies layout params. The view is added
        // only after every required child is found, so a missing child leaves the container empty.
        View mainLayout = LayoutInflater.from(dataDrawingLayout.getContext())
                .inflate(LayoutIds.restriction_view_layout, dataDrawingLayout, false);

        StyledAppCompatTextView dateFrom = requireView(ResourceIds.dateFrom, mainLayout);
        StyledAppCompatTextView restriction_account = requireView(ResourceIds.restriction_account, mainLayout);
        StyledAppCompatTextView restriction_action_status = requireView(ResourceIds.restriction_action_status, mainLayout);
        StyledAppCompatTextView restriction_amount = requireView(ResourceIds.restriction_amount, mainLayout);
        StyledAppCompatTextView restriction_amount_acc_currency = requireView(ResourceIds.restriction_amount_acc_currency, mainLayout);

        StyledAppCompatTextView restriction_cancellation_decision_number = requireView(ResourceIds.restriction_cancellation_decision_number, mainLayout);
        StyledAppCompatTextView restriction_creditor_name = requireView(ResourceIds.restriction_creditor_name, mainLayout);
        StyledAppCompatTextView restriction_date_install = requireView(ResourceIds.restriction_date_install, mainLayout);
        StyledAppCompatTextView restriction_date_receipt_to_bank = requireView(ResourceIds.restriction_date_receipt_to_bank, mainLayout);
        StyledAppCompatTextView restriction_ground = requireView(ResourceIds.restriction_ground, mainLayout);
        StyledAppCompatTextView restriction_number = requireView(ResourceIds.restriction_number, mainLayout);
        StyledAppCompatTextView restriction_organization_name = requireView(ResourceIds.restriction_organization_name, mainLayout);
        StyledAppCompatTextView restriction_release_date = requireView(ResourceIds.restriction_release_date, mainLayout);
        StyledAppCompatTextView restriction_type = requireView(ResourceIds.restriction_type, mainLayout);
        // This view is only checked for presence and is not used afterwards.
        requireView(ResourceIds.styledImageView, mainLayout);
        dataDrawingLayout.addView(mainLayout);

        // Each localized template here takes exactly one argument, so each gets its own
        // one-element array.
        Object[] args = new Object[1];
        RestrictionItem restrictionData = this.restriction;
        Context ctx = mainLayout.getContext();
        args[0] = restrictionData.getStringValueByName("RestrictionNumber");
        String formattedTitle = LocalizationUtils.formatLocalizedString(ctx, StringIds.restrictionTitleTmpl, args);

        args = new Object[1];
        // Dates are read by field name as long values and formatted through DateUtils.
        args[0] = DateUtils.formatDateOrPlaceholder(restrictionData.getLongValueByName("RestrictionDate"));
        String formattedDate = LocalizationUtils.formatLocalizedString(ctx, StringIds.documentDateTmpl, args);
        String formattedDateReceiptToBank = DateUtils.formatDateOrPlaceholder(restrictionData.getLongValueByName("RestrictionDateReceiptToBank"));
        // Only the exact string "1" counts as all funds. Null, empty or any other value falls
        // through to showing the two numeric amounts.
        boolean restriction_amount_all_funds = "1".equals(
                restrictionData.getStringValueByName("RestrictionLimitAmountAllFunds")
        );
        String formattedDateInstall = DateUtils.formatDateOrPlaceholder(restrictionData.getLongValueByName("RestrictionDateInstall"));
        String formattedReleaseDate = DateUtils.formatDateOrPlaceholder(restrictionData.getLongValueByName("RestrictionReleaseDate"));

        // Same rule for the status: "1" shows the valid text, and anything else, including a
        // missing value, shows the removed text.
        int restrictionActionStatusResId = "1".equals(restrictionData.getStringValueByName("RestrictionActionStatus")) ? StringIds.restrictionValid : StringIds.restrictionRemoved;

        restriction_number.setText(formattedTitle);
        dateFrom.setText(formattedDate);
        restriction_organization_name.setText(restrictionData.getStringValueByName("RestrictionOrganizationName"));
        restriction_type.setText(restrictionData.getStringValueByName("RestrictionType"));
        restriction_date_receipt_to_bank.setText(formattedDateReceiptToBank);
        restriction_account.setText(
                AccountUtils.formatAccountNumber(restrictionData.getStringValueByName("RestrictionAccount"), false)
        );

        if (restriction_amount_all_funds) {
            // Both amount views show the same all-funds text, so no currency code is needed on
            // this branch.
            restriction_amount.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.allAccountFunds));
            restriction_amount_acc_currency.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.allAccountFunds));
        }
        else {
            // The account-currency amount takes its code from the currently selected account in
            // the app's bank data, not from the record.
            String codeCurrency = AccountUtils.getAccountCurrency(AccountUtils.getCurrentAccountId(), MBSClient.getAppContext().getMainDataManager().bankData);
            AmountViewFormatter.setAmount(restriction_amount_acc_currency,
                    restrictionData.getDoubleValueByName("RestrictionAmountAccCurrency"),
                    null,
                    codeCurrency
            );
            // The plain amount uses the currency code stored in the record itself, reusing the
            // same local variable.
            codeCurrency = restrictionData.getStringValueByName("RestrictionAccCurrCode");
            AmountViewFormatter.setAmount(restriction_amount, 
                    restrictionData.getDoubleValueByName("RestrictionAmount"), 
                    null, 
                    codeCurrency
            );
        }

        restriction_creditor_name.setText(restrictionData.getStringValueByName("RestrictionCreditorName"));
        restriction_ground.setText(restrictionData.getStringValueByName("RestrictionGround"));
        restriction_date_install.setText(formattedDateInstall);
        restriction_release_date.setText(formattedReleaseDate);

        restriction_cancellation_decision_number.setText(
                restrictionData.getStringValueByName("RestrictionCancellationDecisionNumber")
        );

        restriction_action_status.setText(LocalizationUtils.getLocalizedString(ctx, restrictionActionStatusResId));
    }

    @Override
    public void close() {
    }

    @Override
    public void draw() {
        // Skips drawing before init, or when the arguments held no DATA entry.
        if (this.restriction != null) {
            drawView();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // getArguments must be non-null here. A missing DATA entry makes getParcelable return
        // null, and draw then skips rendering.
        this.restriction = ((DialogFragment) this.context).getArguments().getParcelable("DATA");
    }

    @Override
    public void setContext(ReceiverRegistry context) {
        this.context = context;
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
    }
}
