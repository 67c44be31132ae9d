/*
 * Shows one operation in a bottom sheet. onCreate reads an operation list from the arguments.
 * onCreateContentView inflates the layout, checks that every required view exists, builds a
 * LargeScrollBinding and calls setupView. setupView fills the header (status icon, date, info line
 * and signed amount) from the first list entry, then calls setupPaymentDetails,
 * setupAdditionalInfo, setupParentOperation and setupActionViews; each switches on the operation
 * type code "1" to "7" to relabel, fill or hide a shared set of rows. Later list entries are read
 * only through getParentOperation, which picks related operations by type for the parent sections.
 * The two action rows dismiss the sheet and pass the operation to a listener, while the lifecycle
 * callbacks start, stop and remove receivers kept in a map that ReceiverRegistry reaches through
 * getReceivers.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.valritix.mbcphone.application.UIDrawerReceiver;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import app.callbacks.ReceiverRegistry;
import app.ui.binding.LargeScrollBinding;
import app.format.AmountFormatter;
import format.CurrencyFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import views.ViewFinder;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bottom sheet that gets its data only through the "SBP_OPERATION" argument and its listener only
 * through setListener. It is the click listener for its own two action rows and its own
 * ReceiverRegistry. The registry's startReceivers, stopReceivers and removeReceivers therefore act
 * on the receivers map of this same instance.
 */
public class SbpOperationBottomFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener, ReceiverRegistry {

    /**
     * Constant built by StringHelpers from this class and the "_TAG" suffix, for use by callers;
     * no code in this class reads it.
     */
    public static final String TAG = android.support.v4.media.StringHelpers.tag(SbpOperationBottomFragment.class,
            new StringBuilder(), "_TAG");

    /**
     * Receives the refund and send-receipt clicks. It stays null until setListener is called, and
     * while it is null onClick only dismisses the sheet.
     */
    private SbpOperationActionsListener listener;
    /**
     * Typed holder for the layout's views. It is set once in onCreateContentView, before setupView
     * runs, and every setup method reaches its views only through this field.
     */
    private LargeScrollBinding binding;

    /**
     * The operation on display, always entry 0 of sbpOperationData. setupView assigns it only when
     * the list has at least one entry, and the four detail methods are called only after that
     * assignment.
     */
    private SbpOperation sbpOperation;
    /**
     * The whole argument list, read once in onCreate. Index 0 is the displayed operation; indexes
     * 1 and up are candidates that getParentOperation scans for related operations by their type
     * code.
     */
    private ArrayList<SbpOperation> sbpOperationData;

    /**
     * Map handed to ReceiverRegistry through getReceivers. It is created in onActivityCreated and
     * set back to null in onDestroyView, so it exists only between those two callbacks.
     */
    private ConcurrentHashMap<String, UIDrawerReceiver> receivers;

    /**
     * Inflates the operation layout and resolves each child view in a fixed order; the first one
     * not found ends the lookup and leads to the exception at the bottom, which names that
     * resource. When every view is present, the binding is built, setupView fills it, and the
     * binding's scrollRoot is returned as the sheet's content.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated root is returned unattached and the container
        // supplies only layout parameters.
        final View contentView = inflater.inflate(LayoutIds.bottom_fragment_sbp_operation, container, false);

        // Все представления разметки обязательны: при отсутствии любого из них выбрасывается исключение
        int id;
        // Each step stores the resource id in id before the lookup. A break out of this labeled
        // block therefore leaves id on the first missing view, and the code after the block can
        // name it. Reaching the end of the block means every view was found, and the method
        // returns from inside it.
        missingId: {
            id = ResourceIds.amount;
            // The cast runs before the null check. A view that has this id but is of another class
            // fails with ClassCastException rather than the missing-view message, and the same
            // holds for every lookup below.
            StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (amount == null) {
                break missingId;
            }
            id = ResourceIds.bank_address;
            StyledAppCompatTextView bankAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (bankAddress == null) {
                break missingId;
            }
            id = ResourceIds.bank_name;
            StyledAppCompatTextView bankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (bankName == null) {
                break missingId;
            }
            id = ResourceIds.bank_phone;
            StyledAppCompatTextView bankPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (bankPhone == null) {
                break missingId;
            }
            id = ResourceIds.c2b_ground;
            StyledAppCompatTextView c2bGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (c2bGround == null) {
                break missingId;
            }
            id = ResourceIds.c2b_operation_amount;
            StyledAppCompatTextView c2bOperationAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (c2bOperationAmount == null) {
                break missingId;
            }
            id = ResourceIds.c2b_operation_fio;
            StyledAppCompatTextView c2bOperationFio = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (c2bOperationFio == null) {
                break missingId;
            }
            id = ResourceIds.c2b_operation_id;
            StyledAppCompatTextView c2bOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (c2bOperationId == null) {
                break missingId;
            }
            id = ResourceIds.c2b_operation_phone;
            StyledAppCompatTextView c2bOperationPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (c2bOperationPhone == null) {
                break missingId;
            }
            id = ResourceIds.c2b_operation_time;
            StyledAppCompatTextView c2bOperationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (c2bOperationTime == null) {
                break missingId;
            }
            id = ResourceIds.c2b_payer_bank;
            StyledAppCompatTextView c2bPayerBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (c2bPayerBank == null) {
                break missingId;
            }
            id = ResourceIds.c2b_payer_bank_bic;
            StyledAppCompatTextView c2bPayerBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (c2bPayerBankBic == null) {
                break missingId;
            }
            id = ResourceIds.cashback_ground;
            StyledAppCompatTextView cashbackGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (cashbackGround == null) {
                break missingId;
            }
            id = ResourceIds.cashback_operation_amount;
            StyledAppCompatTextView cashbackOperationAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (cashbackOperationAmount == null) {
                break missingId;
            }
            id = ResourceIds.cashback_operation_fio;
            StyledAppCompatTextView cashbackOperationFio = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (cashbackOperationFio == null) {
                break missingId;
            }
            id = ResourceIds.cashback_operation_id;
            StyledAppCompatTextView cashbackOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (cashbackOperationId == null) {
                break missingId;
            }
            id = ResourceIds.cashback_operation_phone;
            StyledAppCompatTextView cashbackOperationPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (cashbackOperationPhone == null) {
                break missingId;
            }
            id = ResourceIds.cashback_operation_time;
            StyledAppCompatTextView cashbackOperationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (cashbackOperationTime == null) {
                break missingId;
            }
            id = ResourceIds.cashback_receiver_bank;
            StyledAppCompatTextView cashbackReceiverBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (cashbackReceiverBank == null) {
                break missingId;
            }
            id = ResourceIds.cashback_receiver_bank_bic;
            StyledAppCompatTextView cashbackReceiverBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (cashbackReceiverBankBic == null) {
                break missingId;
            }
            id = ResourceIds.comment_payer_phone_number;
            StyledAppCompatTextView commentPayerPhoneNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (commentPayerPhoneNumber == null) {
                break missingId;
            }
            id = ResourceIds.comment_qr_id;
            StyledAppCompatTextView commentQrId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (commentQrId == null) {
                break missingId;
            }
            id = ResourceIds.date;
            StyledAppCompatTextView date = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (date == null) {
                break missingId;
            }
            id = ResourceIds.divider;
            // The divider is only checked for presence and not kept; label_operation_type,
            // label_payment_details and sbpLogotype below are handled the same way. The binding
            // has no field for these four views, yet a layout lacking any of them still throws.
            if ((StyledView) ViewFinder.findChildViewById(id, contentView) == null) {
                break missingId;
            }
            id = ResourceIds.ground;
            StyledAppCompatTextView ground = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (ground == null) {
                break missingId;
            }
            id = ResourceIds.icon_info;
            StyledImageView iconInfo = (StyledImageView) ViewFinder.findChildViewById(id, contentView);
            if (iconInfo == null) {
                break missingId;
            }
            id = ResourceIds.info;
            StyledAppCompatTextView info = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (info == null) {
                break missingId;
            }
            id = ResourceIds.item_action_one;
            StyledAppCompatTextView itemActionOne = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (itemActionOne == null) {
                break missingId;
            }
            id = ResourceIds.item_action_two;
            StyledAppCompatTextView itemActionTwo = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (itemActionTwo == null) {
                break missingId;
            }
            id = ResourceIds.label_additional_info;
            StyledAppCompatTextView labelAdditionalInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelAdditionalInfo == null) {
                break missingId;
            }
            id = ResourceIds.label_bank_address;
            StyledAppCompatTextView labelBankAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelBankAddress == null) {
                break missingId;
            }
            id = ResourceIds.label_bank_name;
            StyledAppCompatTextView labelBankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelBankName == null) {
                break missingId;
            }
            id = ResourceIds.label_bank_phone;
            StyledAppCompatTextView labelBankPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelBankPhone == null) {
                break missingId;
            }
            id = ResourceIds.label_c2b_ground;
            StyledAppCompatTextView labelC2bGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelC2bGround == null) {
                break missingId;
            }
            id = ResourceIds.label_c2b_operation_amount;
            StyledAppCompatTextView labelC2bOperationAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelC2bOperationAmount == null) {
                break missingId;
            }
            id = ResourceIds.label_c2b_operation_fio;
            StyledAppCompatTextView labelC2bOperationFio = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelC2bOperationFio == null) {
                break missingId;
            }
            id = ResourceIds.label_c2b_operation_id;
            StyledAppCompatTextView labelC2bOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelC2bOperationId == null) {
                break missingId;
            }
            id = ResourceIds.label_c2b_operation_phone;
            StyledAppCompatTextView labelC2bOperationPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelC2bOperationPhone == null) {
                break missingId;
            }
            id = ResourceIds.label_c2b_operation_time;
            StyledAppCompatTextView labelC2bOperationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelC2bOperationTime == null) {
                break missingId;
            }
            id = ResourceIds.label_c2b_payer_bank;
            StyledAppCompatTextView labelC2bPayerBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelC2bPayerBank == null) {
                break missingId;
            }
            id = ResourceIds.label_cashback_ground;
            StyledAppCompatTextView labelCashbackGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelCashbackGround == null) {
                break missingId;
            }
            id = ResourceIds.label_cashback_operation_amount;
            StyledAppCompatTextView labelCashbackOperationAmount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelCashbackOperationAmount == null) {
                break missingId;
            }
            id = ResourceIds.label_cashback_operation_fio;
            StyledAppCompatTextView labelCashbackOperationFio = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelCashbackOperationFio == null) {
                break missingId;
            }
            id = ResourceIds.label_cashback_operation_id;
            StyledAppCompatTextView labelCashbackOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelCashbackOperationId == null) {
                break missingId;
            }
            id = ResourceIds.label_cashback_operation_phone;
            StyledAppCompatTextView labelCashbackOperationPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelCashbackOperationPhone == null) {
                break missingId;
            }
            id = ResourceIds.label_cashback_operation_time;
            StyledAppCompatTextView labelCashbackOperationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelCashbackOperationTime == null) {
                break missingId;
            }
            id = ResourceIds.label_cashback_receiver_bank;
            StyledAppCompatTextView labelCashbackReceiverBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelCashbackReceiverBank == null) {
                break missingId;
            }
            id = ResourceIds.label_ground;
            StyledAppCompatTextView labelGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelGround == null) {
                break missingId;
            }
            id = ResourceIds.label_operation_amount_currency;
            StyledAppCompatTextView labelOperationAmountCurrency = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelOperationAmountCurrency == null) {
                break missingId;
            }
            id = ResourceIds.label_operation_date;
            StyledAppCompatTextView labelOperationDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelOperationDate == null) {
                break missingId;
            }
            id = ResourceIds.label_operation_id;
            StyledAppCompatTextView labelOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelOperationId == null) {
                break missingId;
            }
            id = ResourceIds.label_operation_time;
            StyledAppCompatTextView labelOperationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelOperationTime == null) {
                break missingId;
            }
            id = ResourceIds.label_operation_type;
            if ((StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView) == null) {
                break missingId;
            }
            id = ResourceIds.label_parent_c2b_operation_info;
            StyledAppCompatTextView labelParentC2bOperationInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelParentC2bOperationInfo == null) {
                break missingId;
            }
            id = ResourceIds.label_parent_cashback_operation_info;
            StyledAppCompatTextView labelParentCashbackOperationInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelParentCashbackOperationInfo == null) {
                break missingId;
            }
            id = ResourceIds.label_parent_operation_ground;
            StyledAppCompatTextView labelParentOperationGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelParentOperationGround == null) {
                break missingId;
            }
            id = ResourceIds.label_parent_operation_id;
            StyledAppCompatTextView labelParentOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelParentOperationId == null) {
                break missingId;
            }
            id = ResourceIds.label_parent_operation_info;
            StyledAppCompatTextView labelParentOperationInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelParentOperationInfo == null) {
                break missingId;
            }
            id = ResourceIds.label_parent_operation_type;
            StyledAppCompatTextView labelParentOperationType = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelParentOperationType == null) {
                break missingId;
            }
            id = ResourceIds.label_parent_qr_id;
            StyledAppCompatTextView labelParentQrId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelParentQrId == null) {
                break missingId;
            }
            id = ResourceIds.label_parent_qr_name;
            StyledAppCompatTextView labelParentQrName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelParentQrName == null) {
                break missingId;
            }
            id = ResourceIds.label_payer_bank;
            StyledAppCompatTextView labelPayerBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelPayerBank == null) {
                break missingId;
            }
            id = ResourceIds.label_payer_full_name;
            StyledAppCompatTextView labelPayerFullName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelPayerFullName == null) {
                break missingId;
            }
            id = ResourceIds.label_payer_phone_number;
            StyledAppCompatTextView labelPayerPhoneNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelPayerPhoneNumber == null) {
                break missingId;
            }
            id = ResourceIds.label_payer_receiver_bank;
            StyledAppCompatTextView labelPayerReceiverBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelPayerReceiverBank == null) {
                break missingId;
            }
            id = ResourceIds.label_payment_details;
            if ((StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView) == null) {
                break missingId;
            }
            id = ResourceIds.label_qr_id;
            StyledAppCompatTextView labelQrId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelQrId == null) {
                break missingId;
            }
            id = ResourceIds.label_qr_name;
            StyledAppCompatTextView labelQrName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelQrName == null) {
                break missingId;
            }
            id = ResourceIds.label_receiver_inn;
            StyledAppCompatTextView labelReceiverInn = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelReceiverInn == null) {
                break missingId;
            }
            id = ResourceIds.label_sender_bank;
            StyledAppCompatTextView labelSenderBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelSenderBank == null) {
                break missingId;
            }
            id = ResourceIds.label_target_account;
            StyledAppCompatTextView labelTargetAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelTargetAccount == null) {
                break missingId;
            }
            id = ResourceIds.label_tsp;
            StyledAppCompatTextView labelTsp = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelTsp == null) {
                break missingId;
            }
            id = ResourceIds.label_tsp_address;
            StyledAppCompatTextView labelTspAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelTspAddress == null) {
                break missingId;
            }
            id = ResourceIds.label_tsp_name;
            StyledAppCompatTextView labelTspName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelTspName == null) {
                break missingId;
            }
            id = ResourceIds.label_tsp_sbp_id;
            StyledAppCompatTextView labelTspSbpId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelTspSbpId == null) {
                break missingId;
            }
            id = ResourceIds.label_vat_rate;
            StyledAppCompatTextView labelVatRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelVatRate == null) {
                break missingId;
            }
            id = ResourceIds.label_vat_sum;
            StyledAppCompatTextView labelVatSum = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (labelVatSum == null) {
                break missingId;
            }
            id = ResourceIds.operation_amount_currency;
            StyledAppCompatTextView operationAmountCurrency = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (operationAmountCurrency == null) {
                break missingId;
            }
            id = ResourceIds.operation_date;
            StyledAppCompatTextView operationDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (operationDate == null) {
                break missingId;
            }
            id = ResourceIds.operation_id;
            StyledAppCompatTextView operationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (operationId == null) {
                break missingId;
            }
            id = ResourceIds.operation_time;
            StyledAppCompatTextView operationTime = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (operationTime == null) {
                break missingId;
            }
            id = ResourceIds.operation_type;
            StyledAppCompatTextView operationType = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (operationType == null) {
                break missingId;
            }
            id = ResourceIds.parent_operation_ground;
            StyledAppCompatTextView parentOperationGround = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (parentOperationGround == null) {
                break missingId;
            }
            id = ResourceIds.parent_operation_id;
            StyledAppCompatTextView parentOperationId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (parentOperationId == null) {
                break missingId;
            }
            id = ResourceIds.parent_operation_type;
            StyledAppCompatTextView parentOperationType = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (parentOperationType == null) {
                break missingId;
            }
            id = ResourceIds.parent_qr_id;
            StyledAppCompatTextView parentQrId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (parentQrId == null) {
                break missingId;
            }
            id = ResourceIds.parent_qr_name;
            StyledAppCompatTextView parentQrName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (parentQrName == null) {
                break missingId;
            }
            id = ResourceIds.payer_bank;
            StyledAppCompatTextView payerBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (payerBank == null) {
                break missingId;
            }
            id = ResourceIds.payer_bank_bic;
            StyledAppCompatTextView payerBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (payerBankBic == null) {
                break missingId;
            }
            id = ResourceIds.payer_full_name;
            StyledAppCompatTextView payerFullName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (payerFullName == null) {
                break missingId;
            }
            id = ResourceIds.payer_phone_number;
            StyledAppCompatTextView payerPhoneNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (payerPhoneNumber == null) {
                break missingId;
            }
            id = ResourceIds.payer_receiver_bank;
            StyledAppCompatTextView payerReceiverBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (payerReceiverBank == null) {
                break missingId;
            }
            id = ResourceIds.payer_receiver_bank_bic;
            StyledAppCompatTextView payerReceiverBankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (payerReceiverBankBic == null) {
                break missingId;
            }
            id = ResourceIds.qr_id;
            StyledAppCompatTextView qrId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (qrId == null) {
                break missingId;
            }
            id = ResourceIds.qr_name;
            StyledAppCompatTextView qrName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (qrName == null) {
                break missingId;
            }
            id = ResourceIds.receiver_inn;
            StyledAppCompatTextView receiverInn = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (receiverInn == null) {
                break missingId;
            }
            id = ResourceIds.sbpLogotype;
            // Checked but not stored, like the divider: a layout without sbpLogotype makes the
            // sheet fail even though nothing in this class uses the view.
            if ((StyledImageView) ViewFinder.findChildViewById(id, contentView) == null) {
                break missingId;
            }
            id = ResourceIds.sender_bank;
            StyledAppCompatTextView senderBank = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (senderBank == null) {
                break missingId;
            }
            id = ResourceIds.target_account;
            StyledAppCompatTextView targetAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (targetAccount == null) {
                break missingId;
            }
            id = ResourceIds.tsp;
            StyledAppCompatTextView tsp = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (tsp == null) {
                break missingId;
            }
            id = ResourceIds.tsp_address;
            StyledAppCompatTextView tspAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (tspAddress == null) {
                break missingId;
            }
            id = ResourceIds.tsp_name;
            StyledAppCompatTextView tspName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (tspName == null) {
                break missingId;
            }
            id = ResourceIds.tsp_pam;
            StyledAppCompatTextView tspPam = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (tspPam == null) {
                break missingId;
            }
            id = ResourceIds.tsp_sbp_id;
            StyledAppCompatTextView tspSbpId = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (tspSbpId == null) {
                break missingId;
            }
            id = ResourceIds.vat_rate;
            StyledAppCompatTextView vatRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (vatRate == null) {
                break missingId;
            }
            id = ResourceIds.vat_sum;
            StyledAppCompatTextView vatSum = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, contentView);
            if (vatSum == null) {
                break missingId;
            }

            // The inflated root is cast to NestedScrollView, so the layout's top element must be
            // one. The arguments are positional. Any view added to the lookups above must also be
            // inserted here at the position the LargeScrollBinding constructor expects, or values
            // will be bound to the wrong fields.
            binding = new LargeScrollBinding((NestedScrollView) contentView,
                    amount, bankAddress, bankName, bankPhone, c2bGround,
                    c2bOperationAmount, c2bOperationFio, c2bOperationId, c2bOperationPhone, c2bOperationTime,
                    c2bPayerBank, c2bPayerBankBic, cashbackGround, cashbackOperationAmount, cashbackOperationFio,
                    cashbackOperationId, cashbackOperationPhone, cashbackOperationTime, cashbackReceiverBank, cashbackReceiverBankBic,
                    commentPayerPhoneNumber, commentQrId, date, ground, iconInfo,
                    info, itemActionOne, itemActionTwo, labelAdditionalInfo, labelBankAddress,
                    labelBankName, labelBankPhone, labelC2bGround, labelC2bOperationAmount, labelC2bOperationFio,
                    labelC2bOperationId, labelC2bOperationPhone, labelC2bOperationTime, labelC2bPayerBank, labelCashbackGround,
                    labelCashbackOperationAmount, labelCashbackOperationFio, labelCashbackOperationId, labelCashbackOperationPhone, labelCashbackOperationTime,
                    labelCashbackReceiverBank, labelGround, labelOperationAmountCurrency, labelOperationDate, labelOperationId,
                    labelOperationTime, labelParentC2bOperationInfo, labelParentCashbackOperationInfo, labelParentOperationGround, labelParentOperationId,
                    labelParentOperationInfo, labelParentOperationType, labelParentQrId, labelParentQrName, labelPayerBank,
                    labelPayerFullName, labelPayerPhoneNumber, labelPayerReceiverBank, labelQrId, labelQrName,
                    labelReceiverInn, labelSenderBank, labelTargetAccount, labelTsp, labelTspAddress,
                    labelTspName, labelTspSbpId, labelVatRate, labelVatSum, operationAmountCurrency,
                    operationDate, operationId, operationTime, operationType, parentOperationGround,
                    parentOperationId, parentOperationType, parentQrId, parentQrName, payerBank,
                    payerBankBic, payerFullName, payerPhoneNumber, payerReceiverBank, payerReceiverBankBic,
                    qrId, qrName, receiverInn, senderBank, targetAccount,
                    tsp, tspAddress, tspName, tspPam, tspSbpId,
                    vatRate, vatSum);

            // setupView reads the binding field, so it must run after the assignment above. The
            // view returned is taken from the binding rather than from contentView directly.
            setupView();
            return binding.scrollRoot;
        }
        // Reached only through a break, while id still holds the id of the first view that was not
        // found. getResourceName turns that id into a readable name for the exception message.
        String resourceName = contentView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Creates the receiver map before onResume calls startReceivers, which reaches the map through
     * getReceivers. A fresh, empty map replaces any earlier one each time this callback runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        receivers = new ConcurrentHashMap<>();
    }

    /**
     * startReceivers runs on each resume. stopReceivers runs on each onPause and each onDismiss,
     * so starts and stops alternate with the periods when the sheet is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        startReceivers();
    }

    /**
     * stopReceivers runs here and again in onDismiss, so the registry gets one stop call per pause
     * and one per dismissal.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopReceivers();
    }

    /**
     * Receivers are removed only after super.onDestroyView, and the map is nulled afterwards. From
     * here on getReceivers returns null until onActivityCreated creates a new map.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //Отключим рецепторы событий
        removeReceivers();
        receivers = null;
    }

    /**
     * Stops the receivers on every dismissal, whether it comes from onClick or from the user,
     * independently of whether onPause has already run.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        stopReceivers();
    }

    /**
     * Only the arguments are read here. No views exist yet, so the list is stored and consumed
     * later, when onCreateContentView calls setupView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list comes from the "SBP_OPERATION" key. A bundle without that key gives null, which
        // setupView handles the same way as an empty list.
        sbpOperationData = getArguments().getParcelableArrayList("SBP_OPERATION");
    }

    /**
     * Инициализация отображения фрагмента
     */
    private void setupView() {

        // The context comes from a bound view, which exists because setupView is called only after
        // the binding is built. The theme lookups below use getContext() instead.
        Context context = binding.operationType.getContext();
        // With no operation the method returns before sbpOperation is set and before any of the
        // four detail methods run, so every view keeps the state it was inflated with.
        if (sbpOperationData == null || sbpOperationData.isEmpty())
            return;

        // Only the first entry is displayed. The remaining entries are used solely as parent
        // operations through getParentOperation.
        sbpOperation = sbpOperationData.get(0);
        String status = sbpOperation.getStatus();
        String operationType = sbpOperation.getOperationType();
        // Each flag compares the literal with equals, so a null status or type makes every flag
        // false. The type codes fall into groups: "1" and "7" set the credit flag, "2", "3" and
        // "6" the debit flag, "4" the credit B2B flag and "5" the debit B2B flag.
        boolean actionExecuted = "RCVD".equals(status);
        boolean actionNotExecuted = "RJCT".equals(status);
        boolean checkCreditComplete = "1".equals(operationType) || "7".equals(operationType);
        boolean checkDebitComplete = "2".equals(operationType) || "3".equals(operationType) || "6".equals(operationType);
        boolean checkCreditB2B = "4".equals(operationType);
        boolean checkDebitB2B = "5".equals(operationType);

        // Only status RJCT replaces the icon, with a themed drawable that falls back to
        // ic_circle_denied. For RCVD the icon keeps the drawable it was inflated with and is only
        // made visible below.
        if (actionNotExecuted) {
            Drawable operationErrorIcon = ThemeResources.loadThemeDrawable(getContext(), StringIds.key_operationErrorIcon,
                    Drawables.ic_circle_denied, false, false);
            binding.iconInfo.setImageDrawable(operationErrorIcon);
        }

        // Only the RCVD and RJCT statuses show the icon; any other status, null included, hides it
        // completely.
        binding.iconInfo.setVisibility(actionExecuted || actionNotExecuted ? View.VISIBLE : View.GONE);

        // Date and time are formatted by DateUtils as two separate strings from the same getDate
        // value. The template selected below then puts them into one localized line.
        String dateString = DateUtils.formatMoscowDateOrPlaceholder(sbpOperation.getDate());
        String timeString = DateUtils.formatMoscowTimeOrPlaceholder(sbpOperation.getDate());
        // Any status other than RCVD takes the denied template, whether it is RJCT, another code
        // or null. Only RCVD produces the executed wording.
        int dateInTimeTmpl = actionExecuted ? StringIds.executedAtDateInTimeSbpTmpl
                                            : StringIds.deniedAtDateInTimeTmpl;
        String dateInTime = LocalizationUtils.formatLocalizedString(context, dateInTimeTmpl, dateString, timeString);
        binding.date.setText(dateInTime);

        // The info line depends only on the type. Types 1 and 7 use the payer-phone template and
        // types 2, 3 and 6 the receiver-phone template, both filled with getReceiverPhone
        // normalized by DocumentHelper. Type 4 shows the payer organization name and type 5 the
        // receiver organization name. Any other code leaves the info text as inflated.
        if (checkCreditComplete) {
            String receiverPhone = sbpOperation.getReceiverPhone();
            String receiverPhoneTmpl = LocalizationUtils.formatLocalizedString(context,
                    StringIds.payerPhoneTmpl, DocumentHelper.normalizePhone(receiverPhone));
            binding.info.setText(receiverPhoneTmpl);
        } else if (checkDebitComplete) {
            String receiverPhone = sbpOperation.getReceiverPhone();
            String receiverPhoneTmpl = LocalizationUtils.formatLocalizedString(context,
                    StringIds.receiverPhoneTmpl, DocumentHelper.normalizePhone(receiverPhone));
            binding.info.setText(receiverPhoneTmpl);
        } else if (checkCreditB2B) {
            String payerInfo = sbpOperation.getPayerOrgName();
            String payerInfoTmpl = LocalizationUtils.formatLocalizedString(context,
                    StringIds.payerInfoTmpl, payerInfo);
            binding.info.setText(payerInfoTmpl);
        } else if (checkDebitB2B) {
            String receiverName = sbpOperation.getReceiverOrgName();
            String receiverNameTmpl = LocalizationUtils.formatLocalizedString(context,
                    StringIds.receiverInfoTmpl, receiverName);
            binding.info.setText(receiverNameTmpl);
        }

        // tspPam is made visible first and then hidden again for the B2B types, so its final
        // visibility never depends on the layout default.
        binding.tspPam.setVisibility(View.VISIBLE);

        if (checkCreditB2B || checkDebitB2B) {
            binding.tspPam.setVisibility(View.GONE);
        } else if ("1".equals(operationType)) {
            String merchantName = getMerchantName();
            binding.tspPam.setText(merchantName);
        } else {
            String pam = sbpOperation.getPam();
            binding.tspPam.setText(pam);
        }

        // The primary and secondary text colors are resolved from the theme with ColorRes
        // fallbacks and handed to CurrencyFormatter together with the amount; setAmountText
        // decides which of the two it applies.
        int colorAvailable = ThemeResources.getThemeColor(getContext(), StringIds.key_primaryTextColor,
                ColorRes.primary_text_color);
        int colorNotAvailable = ThemeResources.getThemeColor(getContext(), StringIds.key_secondaryTextColor,
                ColorRes.secondary_text_color);
        // The sign follows the credit flags: types 1, 7 and 4 get "+", and every other type,
        // unknown ones included, gets "-". For example, a type "6" operation is shown with "-" and
        // a type "7" operation with "+".
        String amountSign = checkCreditComplete || checkCreditB2B ? "+" : "-";
        String isoCode = sbpOperation.getIsoCode();
        CurrencyFormatter.setAmountText(binding.amount, sbpOperation.getAmount(), amountSign, isoCode, colorAvailable, colorNotAvailable);

        // These four calls run in this order, after sbpOperation is set. Each switches on the same
        // type code and writes its own group of rows. setupAdditionalInfo uses the operation date,
        // time, type and amount rows only for types 4 and 5, and setupParentOperation uses them
        // only for types 3 and 7, so the two never write the same row for one operation.
        setupPaymentDetails();
        setupAdditionalInfo();
        setupParentOperation();
        setupActionViews();
    }

    /**
     * Инициализация представления платёжных реквизитов
     */
    private void setupPaymentDetails() {
        // The layout has one generic block of label and value rows: target account, payer-receiver
        // bank with BIC, ground, operation id, QR id, QR name, receiver INN and TSP. Each case
        // below gives these rows labels that suit its type, fills them from different getters, and
        // hides the rows it does not use. Rows a case leaves untouched keep the label and
        // visibility they were inflated with.
        Context context = binding.operationType.getContext();

        String operationType = sbpOperation.getOperationType();
        // A String switch compares with equals, so a code outside "1" to "7" matches no case and
        // the whole block stays as inflated.
        switch (operationType) {

            // Type 1: the target account row shows the contractor account, the bank rows show the
            // payer's bank and BIC, and the QR id and name rows are filled. The receiver INN and
            // TSP rows are hidden.
            case "1":
                binding.operationType.setText(LocalizationUtils.getLocalizedString(context, StringIds.sbpCredit));

                binding.labelTargetAccount.setText(LocalizationUtils.getLocalizedString(context, StringIds.enrollmentAccount));
                binding.labelPayerReceiverBank.setText(LocalizationUtils.getLocalizedString(context, StringIds.payerBank));
                binding.labelOperationId.setText(LocalizationUtils.getLocalizedString(context, StringIds.operationId));

                binding.targetAccount.setText(sbpOperation.getContractorAccount());
                binding.payerReceiverBank.setText(sbpOperation.getPayerBankName());
                binding.payerReceiverBankBic.setText(sbpOperation.getPayerBic());
                binding.ground.setText(sbpOperation.getGround());
                binding.operationId.setText(sbpOperation.getOperationId());
                binding.qrId.setText(sbpOperation.getQrId());
                binding.qrName.setText(sbpOperation.getQrName());

                binding.labelReceiverInn.setVisibility(View.GONE);
                binding.receiverInn.setVisibility(View.GONE);
                binding.labelTsp.setVisibility(View.GONE);
                binding.tsp.setVisibility(View.GONE);
                break;

            // Type 2 takes the account number and the contractor's bank and BIC instead. It fills
            // the receiver INN, puts the merchant name into the TSP row, and hides the QR rows
            // that type 1 fills.
            case "2":
                binding.operationType.setText(LocalizationUtils.getLocalizedString(context, StringIds.sbpDebit));

                binding.labelTargetAccount.setText(LocalizationUtils.getLocalizedString(context, StringIds.payerAccount));
                binding.labelPayerReceiverBank.setText(LocalizationUtils.getLocalizedString(context, StringIds.receiverBank));
                binding.labelOperationId.setText(LocalizationUtils.getLocalizedString(context, StringIds.operationIdSbp));

                binding.targetAccount.setText(sbpOperation.getAccountNumber());
                binding.payerReceiverBank.setText(sbpOperation.getContractorBankName());
                binding.payerReceiverBankBic.setText(sbpOperation.getContractorBankBic());
                binding.ground.setText(sbpOperation.getGround());
                binding.operationId.setText(sbpOperation.getOperationId());
                binding.receiverInn.setText(sbpOperation.getContractorInn());
                String merchantName = getMerchantName();
                binding.tsp.setText(merchantName);

                binding.labelQrId.setVisibility(View.GONE);
                binding.qrId.setVisibility(View.GONE);
                binding.labelQrName.setVisibility(View.GONE);
                binding.qrName.setVisibility(View.GONE);
                break;

            // Type 3 keeps only the bank, ground and operation id rows and hides the account, QR,
            // INN and TSP rows. The refunded transfer itself is shown later by
            // setupParentOperation.
            case "3":
                binding.operationType.setText(LocalizationUtils.getLocalizedString(context, StringIds.refund));

                binding.labelPayerReceiverBank.setText(LocalizationUtils.getLocalizedString(context, StringIds.receiverBank));
                binding.labelOperationId.setText(LocalizationUtils.getLocalizedString(context, StringIds.operationIdSbp));

                binding.payerReceiverBank.setText(sbpOperation.getContractorBankName());
                binding.payerReceiverBankBic.setText(sbpOperation.getContractorBankBic());
                binding.ground.setText(sbpOperation.getGround());
                binding.operationId.setText(sbpOperation.getOperationId());

                binding.labelTargetAccount.setVisibility(View.GONE);
                binding.targetAccount.setVisibility(View.GONE);
                binding.labelQrId.setVisibility(View.GONE);
                binding.qrId.setVisibility(View.GONE);
                binding.labelQrName.setVisibility(View.GONE);
                binding.qrName.setVisibility(View.GONE);
                binding.labelReceiverInn.setVisibility(View.GONE);
                binding.receiverInn.setVisibility(View.GONE);
                binding.labelTsp.setVisibility(View.GONE);
                binding.tsp.setVisibility(View.GONE);
                break;

            // Type 4 gives most rows a new use. The ground row shows the receiver UIP when
            // present, the operation id row the payer INN, the QR id row the payer's SBP
            // organization id, and the QR name row the payer account. The generic bank rows are
            // hidden in favour of the separate payer bank rows below.
            case "4":
                binding.operationType.setText(LocalizationUtils.getLocalizedString(context, StringIds.creditB2B));

                binding.labelTargetAccount.setText(LocalizationUtils.getLocalizedString(context, StringIds.enrollmentAccount));
                binding.targetAccount.setText(sbpOperation.getContractorAccount());

                // The bank name row, its label and the BIC row are hidden together, so no BIC is
                // left without its bank.
                binding.labelPayerReceiverBank.setVisibility(View.GONE);
                binding.payerReceiverBank.setVisibility(View.GONE);
                binding.payerReceiverBankBic.setVisibility(View.GONE);

                // TextUtils.isEmpty is true for both null and "", so either case hides the row
                // pair instead of showing an empty value.
                if (! TextUtils.isEmpty(sbpOperation.getReceiverUip())) {
                    binding.labelGround.setText(LocalizationUtils.getLocalizedString(context, StringIds.labelUIP));
                    binding.ground.setText(sbpOperation.getReceiverUip());
                } else {
                    binding.labelGround.setVisibility(View.GONE);
                    binding.ground.setVisibility(View.GONE);
                }

                // The row named for the operation id holds the payer INN for type 4, and its label
                // is changed to match.
                binding.labelOperationId.setText(LocalizationUtils.getLocalizedString(context, StringIds.payerInn));
                binding.operationId.setText(sbpOperation.getPayerInn());

                binding.labelQrId.setText(LocalizationUtils.getLocalizedString(context, StringIds.sbpPayerIdQR));
                binding.qrId.setText(sbpOperation.getPayerSbpOrgId());

                if (! TextUtils.isEmpty(sbpOperation.getAccountNumber())) {
                    binding.labelQrName.setText(LocalizationUtils.getLocalizedString(context, StringIds.payerAcc));
                    binding.qrName.setText(sbpOperation.getAccountNumber());
                } else {
                    binding.labelQrName.setVisibility(View.GONE);
                    binding.qrName.setVisibility(View.GONE);
                }

                // These payer bank rows are shown only by types 4 and 5, which set them visible
                // before filling them; every other type leaves them as inflated.
                binding.labelPayerBank.setVisibility(View.VISIBLE);
                binding.payerBank.setVisibility(View.VISIBLE);
                binding.payerBankBic.setVisibility(View.VISIBLE);

                binding.labelPayerBank.setText(LocalizationUtils.getLocalizedString(context, StringIds.payerBank));
                binding.payerBank.setText(sbpOperation.getPayerBankName());
                binding.payerBankBic.setText(sbpOperation.getPayerBic());

                // The receiver INN row is reused for the payer UIP and is hidden when that value
                // is empty.
                if (! TextUtils.isEmpty(sbpOperation.getPayerUip())) {
                    binding.labelReceiverInn.setText(LocalizationUtils.getLocalizedString(context, StringIds.labelPayerUIP));
                    binding.receiverInn.setText(sbpOperation.getPayerUip());
                } else {
                    binding.labelReceiverInn.setVisibility(View.GONE);
                    binding.receiverInn.setVisibility(View.GONE);
                }

                // Only an nds value of exactly "1" counts as subject to VAT. Anything else, null
                // included, selects the without-VAT wording and skips the VAT sum.
                boolean isReceiverCharacterNds = "1".equals(sbpOperation.getNds());
                binding.labelTsp.setText(LocalizationUtils.getLocalizedString(context, StringIds.emptyString));
                // The TSP label is emptied and its top margin set to 0 on its existing layout
                // params. The tsp value row below then carries the VAT wording without any label
                // text.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.labelTsp.getLayoutParams();
                params.topMargin = 0;

                int resId = isReceiverCharacterNds ? StringIds.subjectNDS
                                                   : StringIds.paymentGroundWithoutNds;
                binding.tsp.setText(LocalizationUtils.getLocalizedString(context, resId));

                // Type 4 shows only the VAT sum, never the VAT rate row; type 5 can show both.
                if (isReceiverCharacterNds) {
                    binding.labelVatSum.setVisibility(View.VISIBLE);
                    binding.vatSum.setVisibility(View.VISIBLE);

                    // The currency suffix is the name from CurrencyFormatter.getCurrencyName when
                    // it returns one, and otherwise the raw ISO code. If the code were "X" with no
                    // known name, the text would end in " X". Every amount printed in this class
                    // uses the same fallback.
                    String isoCode = sbpOperation.getIsoCode();
                    String currency = isoCode;
                    String currencyName = CurrencyFormatter.getCurrencyName(isoCode);
                    if (currencyName != null) {
                        currency = currencyName;
                    }
                    // The VAT sum is formatted by AmountFormatter in the same way as the other
                    // amounts, followed by one space and the currency.
                    String vatSum = AmountFormatter.formatAmount(sbpOperation.getVatSum(), null, -1, -1) + " " + currency;
                    binding.vatSum.setText(vatSum);
                }
                break;

            // Type 5 mirrors type 4 from the debit side. It shows the payer account and payer UIP
            // instead of the contractor account and receiver UIP, the receiver INN and SBP
            // organization id, the contractor account in the QR name row, and the contractor bank
            // in the separate bank rows.
            case "5":

                binding.operationType.setText(LocalizationUtils.getLocalizedString(context, StringIds.debitB2B));

                binding.labelTargetAccount.setText(LocalizationUtils.getLocalizedString(context, StringIds.payerAccount));
                binding.targetAccount.setText(sbpOperation.getAccountNumber());

                binding.labelPayerReceiverBank.setVisibility(View.GONE);
                binding.payerReceiverBank.setVisibility(View.GONE);
                binding.payerReceiverBankBic.setVisibility(View.GONE);

                if (! TextUtils.isEmpty(sbpOperation.getPayerUip())) {
                    binding.labelGround.setText(LocalizationUtils.getLocalizedString(context, StringIds.labelPayerUIP));
                    binding.ground.setText(sbpOperation.getPayerUip());
                } else {
                    binding.labelGround.setVisibility(View.GONE);
                    binding.ground.setVisibility(View.GONE);
                }

                // The row named for the operation id holds the receiver INN here, just as it holds
                // the payer INN for type 4.
                binding.labelOperationId.setText(LocalizationUtils.getLocalizedString(context, StringIds.receiverInn));
                binding.operationId.setText(sbpOperation.getContractorInn());

                binding.labelQrId.setText(LocalizationUtils.getLocalizedString(context, StringIds.sbpOrgIdQR));
                binding.qrId.setText(sbpOperation.getReceiverSbpOrgId());

                if (! TextUtils.isEmpty(sbpOperation.getContractorAccount())) {
                    binding.labelQrName.setText(LocalizationUtils.getLocalizedString(context, StringIds.receiverAccount));
                    binding.qrName.setText(sbpOperation.getContractorAccount());
                } else {
                    binding.labelQrName.setVisibility(View.GONE);
                    binding.qrName.setVisibility(View.GONE);
                }

                binding.labelPayerBank.setVisibility(View.VISIBLE);
                binding.payerBank.setVisibility(View.VISIBLE);
                binding.payerBankBic.setVisibility(View.VISIBLE);

                binding.labelPayerBank.setText(LocalizationUtils.getLocalizedString(context, StringIds.receiverBank));
                binding.payerBank.setText(sbpOperation.getContractorBankName());
                binding.payerBankBic.setText(sbpOperation.getContractorBankBic());

                if (! TextUtils.isEmpty(sbpOperation.getReceiverUip())) {
                    binding.labelReceiverInn.setText(LocalizationUtils.getLocalizedString(context, StringIds.labelUIP));
                    binding.receiverInn.setText(sbpOperation.getReceiverUip());
                } else {
                    binding.labelReceiverInn.setVisibility(View.GONE);
                    binding.receiverInn.setVisibility(View.GONE);
                }

                // The nds value is tested the same way as in type 4, with an exact match on "1".
                boolean isPayerCharacterNds = "1".equals(sbpOperation.getNds());
                binding.labelTsp.setText(LocalizationUtils.getLocalizedString(context, StringIds.emptyString));
                ViewGroup.MarginLayoutParams paramsCashbackLabel = (ViewGroup.MarginLayoutParams) binding.labelTsp.getLayoutParams();
                paramsCashbackLabel.topMargin = 0;

                int resIdTmpl = isPayerCharacterNds ? StringIds.subjectNDS
                                                    : StringIds.paymentGroundWithoutNds;
                binding.tsp.setText(LocalizationUtils.getLocalizedString(context, resIdTmpl));

                if (isPayerCharacterNds) {

                    // The VAT rate row needs both an IsResponseNDSsum flag of "1" and a non-empty
                    // rate. When either is missing, only the VAT sum is shown.
                    if ("1".equals(sbpOperation.getIsResponseNDSsum()) && !TextUtils.isEmpty(sbpOperation.getVatRate())) {
                        binding.labelVatRate.setVisibility(View.VISIBLE);
                        binding.vatRate.setVisibility(View.VISIBLE);

                        // The rate string is converted by CommonCalls.parseDoubleOr, with 0.0 as
                        // its first argument, and then formatted the same way as an amount.
                        String vatRate = AmountFormatter.formatAmount(
                                androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, sbpOperation.getVatRate()), null, -1, -1);
                        // If the formatted rate is "20.00", it becomes "20" and is shown as "20
                        // %"; "10.50" contains no ".00" and is shown as "10.50 %". replace removes
                        // every occurrence of ".00" in the string, not only a trailing one.
                        vatRate = vatRate.replace(".00", "");
                        binding.vatRate.setText(vatRate + " " + "%");
                    }

                    binding.labelVatSum.setVisibility(View.VISIBLE);
                    binding.vatSum.setVisibility(View.VISIBLE);

                    String isoCode = sbpOperation.getIsoCode();
                    String currency = isoCode;
                    String currencyName = CurrencyFormatter.getCurrencyName(isoCode);
                    if (currencyName != null) {
                        currency = currencyName;
                    }
                    String vatSum = AmountFormatter.formatAmount(sbpOperation.getVatSum(), null, -1, -1) + " " + currency;
                    binding.vatSum.setText(vatSum);
                }
                break;

            // Type 6 assigns the rows as follows. Target account gets the document number, the
            // bank row the payer account with its BIC row hidden, the ground row the merchant
            // name, the operation id row the contractor account, the QR id row the receiver bank
            // with its BIC in commentQrId, the QR name row the receiver INN, the INN row the
            // payment ground, and the TSP row the operation id.
            case "6":

                binding.operationType.setText(LocalizationUtils.getLocalizedString(context, StringIds.cashback));

                binding.labelTargetAccount.setText(LocalizationUtils.getLocalizedString(context, StringIds.documentNumber));
                binding.targetAccount.setText(sbpOperation.getDocumentNumber());

                // The row labelled for the bank holds an account number here, so its BIC line is
                // hidden just below.
                binding.labelPayerReceiverBank.setText(LocalizationUtils.getLocalizedString(context, StringIds.payerAccount));
                binding.payerReceiverBank.setText(sbpOperation.getAccountNumber());

                binding.payerReceiverBankBic.setVisibility(View.GONE);

                binding.labelGround.setText(LocalizationUtils.getLocalizedString(context, StringIds.tspName));
                binding.ground.setText(getMerchantName());

                binding.labelOperationId.setText(LocalizationUtils.getLocalizedString(context, StringIds.enrollmentAccount));
                binding.operationId.setText(sbpOperation.getContractorAccount());

                binding.labelQrId.setText(LocalizationUtils.getLocalizedString(context, StringIds.receiverBank));
                binding.qrId.setText(sbpOperation.getContractorBankName());

                // commentQrId is shown only by types 6 and 7, as the BIC line under the bank name
                // in the QR id row.
                binding.commentQrId.setText(sbpOperation.getContractorBankBic());
                binding.commentQrId.setVisibility(View.VISIBLE);

                if (! TextUtils.isEmpty(sbpOperation.getContractorInn())) {
                    binding.labelQrName.setText(LocalizationUtils.getLocalizedString(context, StringIds.receiverInn));
                    binding.qrName.setText(sbpOperation.getContractorInn());
                } else {
                    binding.labelQrName.setVisibility(View.GONE);
                    binding.qrName.setVisibility(View.GONE);
                }

                // The payment ground moves to the INN row because the ground row already holds the
                // merchant name. Both optional rows are hidden when their value is null or empty.
                if (! TextUtils.isEmpty(sbpOperation.getGround())) {
                    binding.labelReceiverInn.setText(LocalizationUtils.getLocalizedString(context, StringIds.paymentGround));
                    binding.receiverInn.setText(sbpOperation.getGround());
                } else {
                    binding.labelReceiverInn.setVisibility(View.GONE);
                    binding.receiverInn.setVisibility(View.GONE);
                }

                // The TSP row pair is used for the operation id, which keeps that id at the end of
                // the block.
                binding.labelTsp.setText(LocalizationUtils.getLocalizedString(context, StringIds.sbpOperationId));
                binding.tsp.setText(sbpOperation.getOperationId());
                break;

            // Type 7 uses the same row pattern as type 6 with payer and contractor swapped. The
            // contractor account goes into the bank row, the payer account into the operation id
            // row, and the payer bank, BIC and INN into the QR rows.
            case "7":

                binding.operationType.setText(LocalizationUtils.getLocalizedString(context, StringIds.refundCashback));

                binding.labelTargetAccount.setText(LocalizationUtils.getLocalizedString(context, StringIds.documentNumber));
                binding.targetAccount.setText(sbpOperation.getDocumentNumber());

                // The enrollment account label replaces the bank label here, the reverse of type
                // 6, which puts the payer account in this row.
                binding.labelPayerReceiverBank.setText(LocalizationUtils.getLocalizedString(context, StringIds.enrollmentAccount));
                binding.payerReceiverBank.setText(sbpOperation.getContractorAccount());

                binding.payerReceiverBankBic.setVisibility(View.GONE);

                binding.labelGround.setText(LocalizationUtils.getLocalizedString(context, StringIds.tspName));
                binding.ground.setText(getMerchantName());

                binding.labelOperationId.setText(LocalizationUtils.getLocalizedString(context, StringIds.payerAccount));
                binding.operationId.setText(sbpOperation.getAccountNumber());

                binding.labelQrId.setText(LocalizationUtils.getLocalizedString(context, StringIds.payerBank));
                binding.qrId.setText(sbpOperation.getPayerBankName());

                binding.commentQrId.setText(sbpOperation.getPayerBic());
                binding.commentQrId.setVisibility(View.VISIBLE);

                if (! TextUtils.isEmpty(sbpOperation.getPayerInn())) {
                    binding.labelQrName.setText(LocalizationUtils.getLocalizedString(context, StringIds.payerInn));
                    binding.qrName.setText(sbpOperation.getPayerInn());
                } else {
                    binding.labelQrName.setVisibility(View.GONE);
                    binding.qrName.setVisibility(View.GONE);
                }

                if (! TextUtils.isEmpty(sbpOperation.getGround())) {
                    binding.labelReceiverInn.setText(LocalizationUtils.getLocalizedString(context, StringIds.paymentGround));
                    binding.receiverInn.setText(sbpOperation.getGround());
                } else {
                    binding.labelReceiverInn.setVisibility(View.GONE);
                    binding.receiverInn.setVisibility(View.GONE);
                }

                binding.labelTsp.setText(LocalizationUtils.getLocalizedString(context, StringIds.sbpOperationId));
                binding.tsp.setText(sbpOperation.getOperationId());
                break;
        }
    }

    /**
     * Инициализация представления основной дополнительной информации,
     * относящейся к операции
     */
    private void setupAdditionalInfo() {

        // Fills the second block: TSP name, address and SBP id, then bank name, phone and address.
        // Types 1 and 3 fill it under its own labels, type 2 keeps only the bank rows, types 4 and
        // 5 relabel it for QR and merchant data, and types 6 and 7 hide it completely. Unknown
        // codes leave it as inflated.
        Context context = binding.operationType.getContext();
        String operationType = sbpOperation.getOperationType();
        switch (operationType) {

            // Types 1 and 3 share this case through fall-through. The bank phone goes through
            // DocumentHelper.normalizePhone, like every phone shown in this class.
            case "1":
            case "3": {

                binding.tspName.setText(getMerchantName());
                String cellAddress = sbpOperation.getTspAddress();
                binding.tspAddress.setText(cellAddress);
                binding.tspSbpId.setText(sbpOperation.getMerchantId());

                binding.bankName.setText(sbpOperation.getTspBankName());
                binding.bankPhone.setText(DocumentHelper.normalizePhone(sbpOperation.getTspBankPhone()));
                binding.bankAddress.setText(sbpOperation.getTspBankAddress());
                break;
            }

            // Type 2 hides the three TSP rows but still shows the TSP bank rows under the labels
            // they were inflated with.
            case "2": {

                binding.labelTspName.setVisibility(View.GONE);
                binding.tspName.setVisibility(View.GONE);

                binding.labelTspAddress.setVisibility(View.GONE);
                binding.tspAddress.setVisibility(View.GONE);

                binding.labelTspSbpId.setVisibility(View.GONE);
                binding.tspSbpId.setVisibility(View.GONE);

                binding.bankName.setText(sbpOperation.getTspBankName());
                binding.bankPhone.setText(DocumentHelper.normalizePhone(sbpOperation.getTspBankPhone()));
                binding.bankAddress.setText(sbpOperation.getTspBankAddress());
                break;
            }

            // For types 4 and 5 the section heading is hidden and every row gets a new label:
            // payment ground (hidden when empty), merchant name, TSP address, MCC code, merchant
            // id and QR id. Rows from the parent-operation block are then borrowed for the QR
            // type, QR name, operation id and commission.
            case "4":
            case "5": {

                binding.labelAdditionalInfo.setVisibility(View.GONE);

                if (! TextUtils.isEmpty(sbpOperation.getGround())) {
                    binding.labelTspName.setText(LocalizationUtils.getLocalizedString(context,
                            StringIds.paymentGround));
                    binding.tspName.setText(sbpOperation.getGround());
                } else {
                    binding.labelTspName.setVisibility(View.GONE);
                    binding.tspName.setVisibility(View.GONE);
                }

                // The TSP address row shows the merchant name and the TSP SBP id row shows the
                // address, which moves each value one row down compared with types 1 and 3.
                binding.labelTspAddress.setText(LocalizationUtils.getLocalizedString(context,
                        StringIds.tspNameQR));
                binding.tspAddress.setText(getMerchantName());

                binding.labelTspSbpId.setText(LocalizationUtils.getLocalizedString(context,
                        StringIds.tspAddressQR));
                binding.tspSbpId.setText(sbpOperation.getTspAddress());

                // The bank rows are relabelled to carry the MCC code, the merchant id and the QR
                // id, so no bank data appears in this block for B2B.
                binding.labelBankName.setText(LocalizationUtils.getLocalizedString(context,
                        StringIds.labelCodeTsp));
                binding.bankName.setText(sbpOperation.getMccTsp());

                binding.labelBankPhone.setText(LocalizationUtils.getLocalizedString(context,
                        StringIds.sbpOrgTspId));
                binding.bankPhone.setText(sbpOperation.getMerchantId());

                binding.labelBankAddress.setText(LocalizationUtils.getLocalizedString(context,
                        StringIds.qrId));
                binding.bankAddress.setText(sbpOperation.getQrId());

                // These rows belong to the parent-operation block. setupParentOperation has no
                // case for types 4 or 5, so borrowing them here never collides with it. The QR
                // type value is the localized name from getQrTypeName.
                binding.labelOperationDate.setVisibility(View.VISIBLE);
                binding.operationDate.setVisibility(View.VISIBLE);

                binding.labelOperationDate.setText(LocalizationUtils.getLocalizedString(context,
                        StringIds.qrType));
                binding.operationDate.setText(getQrTypeName(sbpOperation.getQrType()));

                // Only type 4 adds the QR name row; for type 5 that row keeps the state it was
                // inflated with.
                if ("4".equals(operationType)) {
                    binding.labelOperationTime.setVisibility(View.VISIBLE);
                    binding.operationTime.setVisibility(View.VISIBLE);

                    binding.labelOperationTime.setText(LocalizationUtils.getLocalizedString(context,
                            StringIds.qrName));
                    binding.operationTime.setText(sbpOperation.getQrName());
                }

                binding.labelParentOperationType.setVisibility(View.VISIBLE);
                binding.parentOperationType.setVisibility(View.VISIBLE);

                binding.labelParentOperationType.setText(LocalizationUtils.getLocalizedString(context,
                        StringIds.sbpOperationId));
                binding.parentOperationType.setText(sbpOperation.getOperationId());

                // The commission rows appear only when the commission string is non-empty, so a
                // missing commission leaves them as inflated.
                if (!TextUtils.isEmpty(sbpOperation.getCommissionAmount())) {
                    binding.labelOperationAmountCurrency.setVisibility(View.VISIBLE);
                    binding.operationAmountCurrency.setVisibility(View.VISIBLE);

                    binding.labelOperationAmountCurrency.setText(LocalizationUtils.getLocalizedString(context,
                            StringIds.commission));

                    // The commission string is converted by CommonCalls.parseDoubleOr, with 0.0 as
                    // its first argument, and printed with the same currency suffix rule as the
                    // other amounts.
                    double amount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, sbpOperation.getCommissionAmount());

                    String isoCode = sbpOperation.getIsoCode();
                    String currency = isoCode;
                    String currencyName = CurrencyFormatter.getCurrencyName(isoCode);
                    if (currencyName != null) {
                        currency = currencyName;
                    }

                    String commission = AmountFormatter.formatAmount(amount, null, -1, -1) + " " + currency;
                    binding.operationAmountCurrency.setText(commission);
                }
                break;
            }

            // Types 6 and 7 show nothing from this block: the heading and every row pair are
            // hidden.
            case "6":
            case "7":
                binding.labelAdditionalInfo.setVisibility(View.GONE);

                binding.labelTspName.setVisibility(View.GONE);
                binding.tspName.setVisibility(View.GONE);

                binding.labelTspAddress.setVisibility(View.GONE);
                binding.tspAddress.setVisibility(View.GONE);

                binding.labelTspSbpId.setVisibility(View.GONE);
                binding.tspSbpId.setVisibility(View.GONE);

                binding.labelBankName.setVisibility(View.GONE);
                binding.bankName.setVisibility(View.GONE);

                binding.labelBankPhone.setVisibility(View.GONE);
                binding.bankPhone.setVisibility(View.GONE);

                binding.labelBankAddress.setVisibility(View.GONE);
                binding.bankAddress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Заполнение сведений о родительских операциях
     */
    private void setupParentOperation() {

        // Shows related operations that getParentOperation finds among list entries 1 and up. Type
        // 3 looks for a type 1 entry and type 6 also for a type 1 entry; type 7 looks for a type
        // 3, a type 1 and a type 6 entry, each filling its own section. A section whose entry is
        // absent keeps its inflated state, and other types show nothing here.
        Context context = binding.operationType.getContext();
        String operationType = sbpOperation.getOperationType();
        switch (operationType) {

            case "3": {
                //просто возврат
                SbpOperation parentOperation = getParentOperation("1");
                // Values and visibility are both set only inside this check, so without a type 1
                // entry in the list the parent block keeps its inflated state.
                if (parentOperation != null) {

                    String isoCode = parentOperation.getIsoCode();
                    String currency = isoCode;
                    String currencyName = CurrencyFormatter.getCurrencyName(isoCode);
                    if (currencyName != null) {
                        currency = currencyName;
                    }

                    String date = DateUtils.formatMoscowDateOrPlaceholder(parentOperation.getDate());
                    String time = DateUtils.formatMoscowTimeOrPlaceholder(parentOperation.getDate());
                    // The parent was selected by type "1", so getOperationTypeName returns the
                    // sbpCredit string here; the name is still derived from the entry rather than
                    // fixed.
                    String operType = getOperationTypeName(parentOperation.getOperationType());
                    binding.operationDate.setText(date);
                    binding.operationTime.setText(time);
                    binding.parentOperationType.setText(operType);
                    binding.parentOperationGround.setText(parentOperation.getGround());
                    // In this case the row labels come from the layout and only the values are
                    // set. The parent's receiver phone is normalized, and its pam goes into the
                    // full-name row.
                    binding.payerPhoneNumber.setText(DocumentHelper.normalizePhone(parentOperation.getReceiverPhone()));
                    binding.payerFullName.setText(parentOperation.getPam());

                    binding.senderBank.setText(parentOperation.getPayerBankName());

                    // The value shown in this row is the parent's operation ID.
                    binding.parentOperationId.setText(parentOperation.getOperationId());
                    binding.parentQrId.setText(parentOperation.getQrId());
                    binding.parentQrName.setText(parentOperation.getQrName());
                    // The amount text is the formatted parent amount, one space, and the currency
                    // name, or the ISO code when no name is known.
                    String amount = AmountFormatter.formatAmount(parentOperation.getAmount(), null, -1, -1) + " " + currency;
                    binding.operationAmountCurrency.setText(amount);

                    // The heading and every label and value of the parent block are revealed
                    // together, after all values have been set.
                    binding.labelParentOperationInfo.setVisibility(View.VISIBLE);

                    binding.labelOperationDate.setVisibility(View.VISIBLE);
                    binding.operationDate.setVisibility(View.VISIBLE);
                    binding.labelOperationTime.setVisibility(View.VISIBLE);
                    binding.operationTime.setVisibility(View.VISIBLE);

                    binding.labelParentOperationType.setVisibility(View.VISIBLE);
                    binding.parentOperationType.setVisibility(View.VISIBLE);
                    binding.labelOperationAmountCurrency.setVisibility(View.VISIBLE);
                    binding.operationAmountCurrency.setVisibility(View.VISIBLE);

                    binding.labelParentOperationGround.setVisibility(View.VISIBLE);
                    binding.parentOperationGround.setVisibility(View.VISIBLE);

                    binding.labelPayerPhoneNumber.setVisibility(View.VISIBLE);
                    binding.payerPhoneNumber.setVisibility(View.VISIBLE);

                    binding.labelPayerFullName.setVisibility(View.VISIBLE);
                    binding.payerFullName.setVisibility(View.VISIBLE);

                    binding.labelSenderBank.setVisibility(View.VISIBLE);
                    binding.senderBank.setVisibility(View.VISIBLE);

                    binding.labelParentOperationId.setVisibility(View.VISIBLE);
                    binding.parentOperationId.setVisibility(View.VISIBLE);
                    binding.labelParentQrId.setVisibility(View.VISIBLE);
                    binding.parentQrId.setVisibility(View.VISIBLE);
                    binding.labelParentQrName.setVisibility(View.VISIBLE);
                    binding.parentQrName.setVisibility(View.VISIBLE);
                }
                break;
            }

            case "6": {
                //кешбек

                SbpOperation parentOperation = getParentOperation("1");
                // Type 6 puts the original transfer, a type 1 entry, into the separate c2b section
                // rather than the parent block, so the parent block stays as inflated for
                // cashback.
                if (parentOperation != null) {

                    binding.labelParentC2bOperationInfo.setVisibility(View.VISIBLE);
                    binding.labelC2bOperationId.setVisibility(View.VISIBLE);
                    binding.c2bOperationId.setVisibility(View.VISIBLE);

                    String operId = parentOperation.getOperationId();
                    binding.c2bOperationId.setText(operId);
                    binding.labelC2bOperationTime.setVisibility(View.VISIBLE);
                    binding.c2bOperationTime.setVisibility(View.VISIBLE);

                    // Date and time are joined through dateC2bOperationTmpl, the same template the
                    // type 7 refund, c2b and cashback sections use.
                    String date = DateUtils.formatMoscowDateOrPlaceholder(parentOperation.getDate());
                    String time = DateUtils.formatMoscowTimeOrPlaceholder(parentOperation.getDate());
                    String dateTmpl = LocalizationUtils.formatLocalizedString(context, StringIds.dateC2bOperationTmpl,
                            date, time);
                    binding.c2bOperationTime.setText(dateTmpl);

                    String isoCode = parentOperation.getIsoCode();
                    String currency = isoCode;
                    String currencyName = CurrencyFormatter.getCurrencyName(isoCode);
                    if (currencyName != null) {
                        currency = currencyName;
                    }

                    binding.labelC2bOperationAmount.setVisibility(View.VISIBLE);
                    binding.c2bOperationAmount.setVisibility(View.VISIBLE);

                    String amount = AmountFormatter.formatAmount(parentOperation.getAmount(), null, -1, -1) + " " + currency;
                    binding.c2bOperationAmount.setText(amount);

                    binding.labelC2bOperationFio.setVisibility(View.VISIBLE);
                    binding.c2bOperationFio.setVisibility(View.VISIBLE);
                    binding.c2bOperationFio.setText(parentOperation.getPam());

                    binding.labelC2bOperationPhone.setVisibility(View.VISIBLE);
                    binding.c2bOperationPhone.setVisibility(View.VISIBLE);
                    binding.c2bOperationPhone.setText(DocumentHelper.normalizePhone(parentOperation.getReceiverPhone()));

                    binding.labelC2bPayerBank.setVisibility(View.VISIBLE);
                    binding.c2bPayerBank.setVisibility(View.VISIBLE);
                    binding.c2bPayerBankBic.setVisibility(View.VISIBLE);
                    binding.c2bPayerBank.setText(parentOperation.getPayerBankName());
                    binding.c2bPayerBankBic.setText(parentOperation.getPayerBic());

                    // The ground row pair is revealed only when the parent's ground is non-empty;
                    // otherwise it keeps its inflated visibility.
                    if (!TextUtils.isEmpty(parentOperation.getGround())) {
                        binding.labelC2bGround.setVisibility(View.VISIBLE);
                        binding.c2bGround.setVisibility(View.VISIBLE);
                        binding.c2bGround.setText(parentOperation.getGround());
                    }
                }
                break;
            }

            case "7": {
                //возврат кешбека

                /* Запрос parentOperation для операции возврата */
                SbpOperation parentOperation = getParentOperation("3");
                // For type 7 the parent block shows the refund entry, and every label in it is
                // replaced. For a list [type 7, type 6, type 3, type 1], this refund section uses
                // index 2, the c2b section index 3 and the cashback section index 1. Each of the
                // three lookups runs even when an earlier one found nothing.
                if (parentOperation != null) {

                    // The heading text is replaced as well, so the same block reads as refund
                    // information rather than the generic parent heading used by type 3.
                    binding.labelParentOperationInfo.setVisibility(View.VISIBLE);
                    binding.labelParentOperationInfo.setText(LocalizationUtils.getLocalizedString(context,
                            StringIds.parentRefundOperationInfo));
                    binding.labelOperationDate.setVisibility(View.VISIBLE);
                    binding.labelOperationDate.setText(LocalizationUtils.getLocalizedString(context,
                            StringIds.refundOperationId));
                    binding.operationDate.setVisibility(View.VISIBLE);
                    binding.operationDate.setText(parentOperation.getOperationId());

                    binding.labelOperationTime.setVisibility(View.VISIBLE);
                    binding.labelOperationTime.setText(LocalizationUtils.getLocalizedString(context,
                            StringIds.dateTimeRefundOperation));
                    binding.operationTime.setVisibility(View.VISIBLE);
                    String date = DateUtils.formatMoscowDateOrPlaceholder(parentOperation.getDate());
                    String time = DateUtils.formatMoscowTimeOrPlaceholder(parentOperation.getDate());
                    String dateTmpl = LocalizationUtils.formatLocalizedString(context, StringIds.dateC2bOperationTmpl,
                            date, time);
                    binding.operationTime.setText(dateTmpl);

                    String isoCode = parentOperation.getIsoCode();
                    String currency = isoCode;
                    String currencyName = CurrencyFormatter.getCurrencyName(isoCode);
                    if (currencyName != null) {
                        currency = currencyName;
                    }
                    binding.labelParentOperationType.setVisibility(View.VISIBLE);
                    binding.labelParentOperationType.setText(LocalizationUtils.getLocalizedString(context,
                            StringIds.sumRefundOperation));
                    binding.parentOperationType.setVisibility(View.VISIBLE);
                    String refundAmount = AmountFormatter.formatAmount(parentOperation.getAmount(), null, -1, -1) + " " + currency;
                    binding.parentOperationType.setText(refundAmount);

                    // The row named for amount and currency holds the receiver's pam here, and the
                    // row named for parent operation type holds the refund amount; their labels
                    // are set to match.
                    binding.labelOperationAmountCurrency.setVisibility(View.VISIBLE);
                    binding.labelOperationAmountCurrency.setText(LocalizationUtils.getLocalizedString(context,
                            StringIds.receiverFio));
                    binding.operationAmountCurrency.setVisibility(View.VISIBLE);
                    binding.operationAmountCurrency.setText(parentOperation.getPam());

                    binding.labelParentOperationGround.setVisibility(View.VISIBLE);
                    binding.labelParentOperationGround.setText(LocalizationUtils.getLocalizedString(context,
                            StringIds.receiverPhone));
                    binding.parentOperationGround.setVisibility(View.VISIBLE);
                    binding.parentOperationGround.setText(DocumentHelper.normalizePhone(parentOperation.getReceiverPhone()));

                    binding.labelPayerPhoneNumber.setVisibility(View.VISIBLE);
                    binding.labelPayerPhoneNumber.setText(LocalizationUtils.getLocalizedString(context,
                            StringIds.receiverBank));
                    binding.payerPhoneNumber.setVisibility(View.VISIBLE);
                    binding.payerPhoneNumber.setText(parentOperation.getContractorBankName());

                    // commentPayerPhoneNumber is shown only in this case, as the BIC line under
                    // the receiver bank name.
                    binding.commentPayerPhoneNumber.setVisibility(View.VISIBLE);
                    binding.commentPayerPhoneNumber.setText(parentOperation.getContractorBankBic());

                    if (!TextUtils.isEmpty(parentOperation.getGround())) {
                        binding.labelPayerFullName.setVisibility(View.VISIBLE);
                        binding.labelPayerFullName.setText(LocalizationUtils.getLocalizedString(context,
                                StringIds.paymentGround));
                        binding.payerFullName.setVisibility(View.VISIBLE);
                        binding.payerFullName.setText(parentOperation.getGround());
                    }
                }

                /* Запрос parentOperation для операции превода */
                parentOperation = getParentOperation("1");

                // The second lookup reuses the variable. The transfer entry fills the c2b section
                // exactly as for type 6, whether or not a refund entry was found.
                if (parentOperation != null) {

                    binding.labelParentC2bOperationInfo.setVisibility(View.VISIBLE);
                    binding.labelC2bOperationId.setVisibility(View.VISIBLE);
                    binding.c2bOperationId.setVisibility(View.VISIBLE);

                    String operId = parentOperation.getOperationId();
                    binding.c2bOperationId.setText(operId);
                    binding.labelC2bOperationTime.setVisibility(View.VISIBLE);
                    binding.c2bOperationTime.setVisibility(View.VISIBLE);

                    String date = DateUtils.formatMoscowDateOrPlaceholder(parentOperation.getDate());
                    String time = DateUtils.formatMoscowTimeOrPlaceholder(parentOperation.getDate());
                    String dateTmpl = LocalizationUtils.formatLocalizedString(context, StringIds.dateC2bOperationTmpl,
                            date, time);
                    binding.c2bOperationTime.setText(dateTmpl);

                    String isoCode = parentOperation.getIsoCode();
                    String currency = isoCode;
                    String currencyName = CurrencyFormatter.getCurrencyName(isoCode);
                    if (currencyName != null) {
                        currency = currencyName;
                    }

                    binding.labelC2bOperationAmount.setVisibility(View.VISIBLE);
                    binding.c2bOperationAmount.setVisibility(View.VISIBLE);

                    String amount = AmountFormatter.formatAmount(parentOperation.getAmount(), null, -1, -1) + " " + currency;
                    binding.c2bOperationAmount.setText(amount);

                    binding.labelC2bOperationFio.setVisibility(View.VISIBLE);
                    binding.c2bOperationFio.setVisibility(View.VISIBLE);
                    binding.c2bOperationFio.setText(parentOperation.getPam());

                    binding.labelC2bOperationPhone.setVisibility(View.VISIBLE);
                    binding.c2bOperationPhone.setVisibility(View.VISIBLE);
                    binding.c2bOperationPhone.setText(DocumentHelper.normalizePhone(parentOperation.getReceiverPhone()));

                    binding.labelC2bPayerBank.setVisibility(View.VISIBLE);
                    binding.c2bPayerBank.setVisibility(View.VISIBLE);
                    binding.c2bPayerBankBic.setVisibility(View.VISIBLE);
                    binding.c2bPayerBank.setText(parentOperation.getPayerBankName());
                    binding.c2bPayerBankBic.setText(parentOperation.getPayerBic());

                    if (!TextUtils.isEmpty(parentOperation.getGround())) {
                        binding.labelC2bGround.setVisibility(View.VISIBLE);
                        binding.c2bGround.setVisibility(View.VISIBLE);
                        binding.c2bGround.setText(parentOperation.getGround());
                    }

                }

                /* Запрос parentOperation для операции кешбека */
                parentOperation = getParentOperation("6");

                // Third lookup: the type 6 entry fills the cashback section with the same row
                // pattern as the c2b section.
                if (parentOperation != null) {
                    //кешбек

                    binding.labelParentCashbackOperationInfo.setVisibility(View.VISIBLE);
                    binding.labelCashbackOperationId.setVisibility(View.VISIBLE);
                    binding.cashbackOperationId.setVisibility(View.VISIBLE);

                    String operId = parentOperation.getOperationId();
                    binding.cashbackOperationId.setText(operId);
                    binding.labelCashbackOperationTime.setVisibility(View.VISIBLE);
                    binding.cashbackOperationTime.setVisibility(View.VISIBLE);

                    String date = DateUtils.formatMoscowDateOrPlaceholder(parentOperation.getDate());
                    String time = DateUtils.formatMoscowTimeOrPlaceholder(parentOperation.getDate());
                    String dateTmpl = LocalizationUtils.formatLocalizedString(context, StringIds.dateC2bOperationTmpl,
                            date, time);
                    binding.cashbackOperationTime.setText(dateTmpl);

                    String isoCode = parentOperation.getIsoCode();
                    String currency = isoCode;
                    String currencyName = CurrencyFormatter.getCurrencyName(isoCode);
                    if (currencyName != null) {
                        currency = currencyName;
                    }

                    binding.labelCashbackOperationAmount.setVisibility(View.VISIBLE);
                    binding.cashbackOperationAmount.setVisibility(View.VISIBLE);

                    String amount = AmountFormatter.formatAmount(parentOperation.getAmount(), null, -1, -1) + " " + currency;
                    binding.cashbackOperationAmount.setText(amount);

                    binding.labelCashbackOperationFio.setVisibility(View.VISIBLE);
                    binding.cashbackOperationFio.setVisibility(View.VISIBLE);
                    binding.cashbackOperationFio.setText(parentOperation.getPam());

                    binding.labelCashbackOperationPhone.setVisibility(View.VISIBLE);
                    binding.cashbackOperationPhone.setVisibility(View.VISIBLE);
                    binding.cashbackOperationPhone.setText(DocumentHelper.normalizePhone(parentOperation.getReceiverPhone()));

                    binding.labelCashbackReceiverBank.setVisibility(View.VISIBLE);
                    binding.cashbackReceiverBank.setVisibility(View.VISIBLE);
                    binding.cashbackReceiverBankBic.setVisibility(View.VISIBLE);
                    // Unlike the c2b section, which shows the payer's bank, the cashback section
                    // shows the contractor's bank and BIC.
                    binding.cashbackReceiverBank.setText(parentOperation.getContractorBankName());
                    binding.cashbackReceiverBankBic.setText(parentOperation.getContractorBankBic());

                    if (!TextUtils.isEmpty(parentOperation.getGround())) {
                        binding.labelCashbackGround.setVisibility(View.VISIBLE);
                        binding.cashbackGround.setVisibility(View.VISIBLE);
                        binding.cashbackGround.setText(parentOperation.getGround());
                    }
                }

                break;
            }
        }
    }

    /**
     * Both action rows get their text, a start-side icon loaded through ThemeResources with a
     * theme key and fallback drawable, and this fragment as click listener, all before any row is
     * hidden. The send-receipt row is never hidden here. The refund row stays only for type 1
     * under the check below; for codes outside "1" to "7" it keeps the visibility it was inflated
     * with.
     */
    private void setupActionViews() {

        String operationType = sbpOperation.getOperationType();
        Context context = binding.itemActionOne.getContext();
        binding.itemActionOne.setText(LocalizationUtils.getLocalizedString(context,
                                                StringIds.createRefund));

        int refundIconKey = StringIds.key_makeReturnIcon;
        int refundIconDefaultDrawId = Drawables.ic_repayment;
        Drawable refundDrawable = ThemeResources.loadThemeDrawable(context, refundIconKey, refundIconDefaultDrawId, false, false);
        // The relative variant places the icon at the start edge, which is left or right depending
        // on the layout direction.
        binding.itemActionOne.setCompoundDrawablesRelativeWithIntrinsicBounds(refundDrawable, null, null, null);
        binding.itemActionOne.setOnClickListener(this);

        binding.itemActionTwo.setText(LocalizationUtils.getLocalizedString(context,
                StringIds.sendReceipt));

        int sendReceiptIconKey = StringIds.key_sendReceiptIcon;
        int sendReceiptIconDefaultDrawId = Drawables.ic_mail;
        Drawable sendReceiptDrawable = ThemeResources.loadThemeDrawable(context, sendReceiptIconKey, sendReceiptIconDefaultDrawId, false, false);
        binding.itemActionTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(sendReceiptDrawable, null, null, null);
        binding.itemActionTwo.setOnClickListener(this);

        switch (operationType) {

            case "1":
                // The refund row is hidden for a type 1 operation whose getMaxAmountForRefund is 0
                // or whose status is RJCT. A type 1 operation with status RCVD and a positive
                // refund limit keeps the row.
                if (sbpOperation.getMaxAmountForRefund() == 0 || "RJCT".equals(sbpOperation.getStatus()))
                    binding.itemActionOne.setVisibility(View.GONE);
                break;

            // All other known types fall through into this one case and lose the refund row.
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
                binding.itemActionOne.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Возвращает наименование ТСП, а если оно не задано — его регистрационное наименование.
     *
     * @return наименование ТСП
     */
    private String getMerchantName() {
        // getMerchantRegName is used when getMerchantName is null or empty. The fallback may
        // itself be null or empty, and it is then returned as it is.
        String merchantName = sbpOperation.getMerchantName();
        if (TextUtils.isEmpty(merchantName))
            merchantName = sbpOperation.getMerchantRegName();
        return merchantName;
    }

    /**
     * Returns the first entry after index 0 whose type code equals the argument, or null. Index 0
     * is skipped because it is the displayed operation. For [type 7, type 6, type 3, type 1],
     * asking for "3" gives index 2 and asking for "6" gives index 1. A later entry of the same
     * type is never reached, and the argument must be non-null because equals is called on it.
     */
    private SbpOperation getParentOperation(String operationType) {
        SbpOperation parentOperation = null;
        // A list with fewer than two entries has no candidates, so null is returned without
        // looping.
        if (sbpOperationData != null && sbpOperationData.size() >= 2) {
             // The loop stops at the first match.
             for (int i = 1; i < sbpOperationData.size(); i++)
                 if (operationType.equals(sbpOperationData.get(i).getOperationType())) {
                     parentOperation = sbpOperationData.get(i);
                     break;
                 }
        }
        return parentOperation;
    }

    /**
     * Maps QR type code "03" to the qrMultiB2B string and "04" to qrSingleB2B. Any other code
     * yields an empty string, which appears as a blank value in the QR type row.
     */
    private String getQrTypeName(String qrType) {

        String qrTypeName = "";
        switch (qrType) {

            case "03":
                qrTypeName = LocalizationUtils.getLocalizedString(getContext(),
                        StringIds.qrMultiB2B);
                break;

            case "04":
                qrTypeName = LocalizationUtils.getLocalizedString(getContext(),
                        StringIds.qrSingleB2B);
                break;
        }
        return qrTypeName;
    }

    /**
     * Localized name for an operation type code, using the same string ids as the operationType
     * row in setupPaymentDetails; an unknown code gives an empty string. Only the type 3 branch of
     * setupParentOperation calls it.
     */
    private String getOperationTypeName(String operationType) {

        String operationTypeName = "";
        switch (operationType) {

            case "1":
                operationTypeName = LocalizationUtils.getLocalizedString(getContext(),
                        StringIds.sbpCredit);
                break;

            case "2":
                operationTypeName = LocalizationUtils.getLocalizedString(getContext(),
                        StringIds.sbpDebit);
                break;

            case "3":
                operationTypeName = LocalizationUtils.getLocalizedString(getContext(),
                        StringIds.refund);
                break;

            case "4":
                operationTypeName = LocalizationUtils.getLocalizedString(getContext(),
                        StringIds.creditB2B);
                break;

            case "5":
                operationTypeName = LocalizationUtils.getLocalizedString(getContext(),
                        StringIds.debitB2B);
                break;

            case "6":
                operationTypeName = LocalizationUtils.getLocalizedString(getContext(),
                        StringIds.cashback);
                break;

            case "7":
                operationTypeName = LocalizationUtils.getLocalizedString(getContext(),
                        StringIds.refundCashback);
                break;
        }
        return operationTypeName;
    }

    /**
     * Handles clicks on the two action rows, which are the only views setupActionViews registers
     * with this listener.
     */
    @Override
    public void onClick(View v) {

        // The sheet is dismissed before the listener is checked, so a click always closes it, even
        // when no listener is set.
        dismiss();

        if (listener == null)
            return;

        // The callback is chosen by the clicked view's id: item_action_one calls
        // onCreateRefundClick and item_action_two calls onSendReceiptClick. Both receive the
        // displayed operation.
        int resId = v.getId();
        if (resId == ResourceIds.item_action_one) {
            listener.onCreateRefundClick(sbpOperation);
        } else if (resId == ResourceIds.item_action_two) {
            listener.onSendReceiptClick(sbpOperation);
        }
    }

    /**
     * The listener is kept only in this field and not in the arguments. A new instance of this
     * sheet has no listener until setListener is called on it.
     */
    public void setListener(SbpOperationActionsListener actionsListener) {
        listener = actionsListener;
    }

    /**
     * ReceiverRegistry obtains the registry object through this method. Returning this makes the
     * fragment both the registry and the owner of the map.
     */
    @Override
    public ReceiverRegistry getInstance() {
        return this;
    }

    /**
     * Returns the live map held in the field. It is null before onActivityCreated and after
     * onDestroyView.
     */
    @Override
    public ConcurrentHashMap<String, UIDrawerReceiver> getReceivers() {
        return receivers;
    }
}
