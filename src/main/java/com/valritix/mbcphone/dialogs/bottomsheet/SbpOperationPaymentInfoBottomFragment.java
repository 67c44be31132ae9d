/*
 * Shows the details of an SBP operation in a scrolling bottom sheet; the operation is read as a
 * parcelable from the "SBP_OPERATION" argument. onCreate takes the operation. onCreateContentView
 * then inflates the layout and looks up eleven required text views one after another; only when
 * every one is present does it build the binding and fill it in setupView. The first missing view
 * ends the chain, and its resource name is reported in a NullPointerException. The date, time,
 * amount, ground and all remaining text come from that one operation object.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.ScrollSummaryBinding;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import views.ViewUtils;

public class SbpOperationPaymentInfoBottomFragment extends BaseBottomSheetDialogFragment {
    public static final String TAG = android.support.v4.media.StringHelpers.tag(SbpOperationPaymentInfoBottomFragment.class,
            new StringBuilder(), "_TAG");

    /**
     * Assigned only once every view is found; setupView reads it, so setupView must not run before
     * this assignment.
     */
    private ScrollSummaryBinding binding;

    private SbpOperation sbpOperation;

    private void setupView() {
        // The same getDate value feeds two DateUtils helpers, one for the date line and one with
        // the pattern HH:mm:ss for the time line.
        String formattedDate = DateUtils.formatMoscowDateOrPlaceholder(sbpOperation.getDate());
        String formattedTime = DateUtils.formatMoscow(sbpOperation.getDate(), "HH:mm:ss");

        binding.itemText3.setText(formattedDate);
        binding.itemText5.setText(formattedTime);
        // The operation type row does not depend on the operation; it always shows the localized
        // sbpCredit string.
        StyledAppCompatTextView label = binding.itemText6;
        label.setText(LocalizationUtils.getLocalizedString(label.getContext(), StringIds.sbpCredit));

        // The amount is shown together with the operation's ISO code through AmountViewFormatter,
        // with null passed as the third argument.
        AmountViewFormatter.setFormattedAmount(binding.itemText1, sbpOperation.getAmount(), null, sbpOperation.getIsoCode());

        // TextUtils.isEmpty treats null and "" alike, so either one hides the ground view with
        // GONE instead of leaving a blank row.
        if (TextUtils.isEmpty(sbpOperation.getGround())) {
            binding.itemText2.setVisibility(View.GONE);
        } else {
            binding.itemText2.setText(sbpOperation.getGround());
        }

        binding.itemText8.setText(sbpOperation.getReceiverPhone());
        binding.itemText7.setText(sbpOperation.getPam());
        binding.itemText11.setText(sbpOperation.getPayerBankName());
        binding.itemText4.setText(sbpOperation.getOperationId());
        binding.itemText9.setText(sbpOperation.getQrId());
        binding.itemText10.setText(sbpOperation.getQrName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();

        // getParcelable returns null when "SBP_OPERATION" is absent, and setupView dereferences
        // sbpOperation without a check, so callers must put the operation in the arguments.
        sbpOperation = args.getParcelable("SBP_OPERATION");
    }

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater,
                                    ViewGroup container,
                                    Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.bottom_fragment_sbp_operation_payment_info,
                container, false);
        // viewId holds the id of the child being looked up, so a missing one is named in the exception
        int viewId = ResourceIds.amount;
        StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId, root);
        if (amount != null) {
            viewId = ResourceIds.ground;
            StyledAppCompatTextView ground = (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId, root);
            if (ground != null) {
                viewId = ResourceIds.operation_date;
                StyledAppCompatTextView operationDate = (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId, root);
                if (operationDate != null) {
                    viewId = ResourceIds.operation_id;
                    StyledAppCompatTextView operationId = (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId, root);
                    if (operationId != null) {
                        viewId = ResourceIds.operation_time;
                        StyledAppCompatTextView operationTime = (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId,
                                root);
                        if (operationTime != null) {
                            viewId = ResourceIds.operation_type;
                            StyledAppCompatTextView operationType = (StyledAppCompatTextView) ViewUtils.findChildViewById(
                                    viewId, root);
                            if (operationType != null) {
                                viewId = ResourceIds.payer_full_name;
                                StyledAppCompatTextView payerFullName = (StyledAppCompatTextView) ViewUtils.findChildViewById(
                                        viewId, root);
                                if (payerFullName != null) {
                                    viewId = ResourceIds.payer_phone_number;
                                    StyledAppCompatTextView payerPhoneNumber =
                                            (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId, root);
                                    if (payerPhoneNumber != null) {
                                        viewId = ResourceIds.qr_id;
                                        StyledAppCompatTextView qrId = (StyledAppCompatTextView) ViewUtils.findChildViewById(
                                                viewId, root);
                                        if (qrId != null) {
                                            viewId = ResourceIds.qr_name;
                                            StyledAppCompatTextView qrName =
                                                    (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId, root);
                                            if (qrName != null) {
                                                viewId = ResourceIds.sender_bank;
                                                StyledAppCompatTextView senderBank =
                                                        (StyledAppCompatTextView) ViewUtils.findChildViewById(viewId, root);
                                                if (senderBank != null) {
                                                    // The cast requires the layout's top view to be a
                                                    // NestedScrollView; setupView runs right after, so
                                                    // the fields are filled before the view is returned.
                                                    binding = new ScrollSummaryBinding((NestedScrollView) root, amount,
                                                            ground, operationDate, operationId, operationTime,
                                                            operationType, payerFullName, payerPhoneNumber, qrId, qrName,
                                                            senderBank);
                                                    setupView();

                                                    return binding.root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Worked case: if only qr_name is absent, every earlier lookup succeeded, viewId was last
        // set to ResourceIds.qr_name, and that name appears in the message.
        String resourceName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
