/*
 * Shows a bottom sheet with a Template's details and three actions: create from it, rename it and
 * delete it. The template arrives as the "Document" parcelable, read from saved state first and
 * from the arguments otherwise, and is written back under the same key on save.
 * onCreateContentView builds content only for a template that has a type, and setupView then fills
 * the header, the button text and the label/value rows by that type. Create is reported at once;
 * rename and delete first open dialogs whose results come back through onConfirmDialogResult,
 * tagged by an "ActionID" string.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.callbacks.ConfirmDialogListener;
import app.format.DateUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.LabelValueItemBinding;
import app.ui.binding.ScrollNoteBinding;

import java.util.ArrayList;
import java.util.List;

public class TemplateBottomFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener, ConfirmDialogListener {
    public static final String TAG = TemplateBottomFragment.class.getSimpleName() + "_TAG";
    private ScrollNoteBinding binding;
    private Template template;
    /**
     * Not kept in the instance state, so after the fragment is recreated it stays null until
     * setListener is called again, and until then clicks do nothing.
     */
    private TemplateActionsListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is checked first, so after recreation the template saved in
        // onSaveInstanceState is used instead of the original argument.
        if (savedInstanceState != null) {
            template = savedInstanceState.getParcelable("Document");
        } else if (getArguments() != null) {
            template = getArguments().getParcelable("Document");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Without a template, or with an empty type, no view is built; this also shields
        // setupView, whose switch on a null String would throw NullPointerException.
        if (template == null || TextUtils.isEmpty(template.getTemplateType())) {
            return null;
        }

        final View mainLayout = inflater.inflate(LayoutIds.bottom_fragment_template, parent, false);
        binding = ScrollNoteBinding.bind(mainLayout);
        setupView();
        return binding.scrollRoot;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("Document", template);
    }

    /**
     * Inflates one label/value row per pair and appends it to the container in list order, after
     * any children already there; a null or empty list adds nothing.
     */
    private void bindValues(ViewGroup container, List<Pair<String, String>> values) {
        if (values == null || values.isEmpty()){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (Pair<String, String> itemValue : values) {
            // attachToRoot is false so the row takes layout params from the container without
            // being attached yet; addView below attaches it.
            View view = inflater.inflate(LayoutIds.label_value_view_layout, container, false);
            LabelValueItemBinding rowBinding = LabelValueItemBinding.bind(view);

            String field = itemValue.first;
            rowBinding.labelView.setText(field);

            String value = itemValue.second;
            rowBinding.valueView.setText(value);

            container.addView(view);
        }
    }

    /**
     * Without extended there are six rows: name, inn, kpp, legal address, document number and
     * date. With extended, the pay-until date goes in after the address and the comment goes last,
     * giving eight rows, which is why the capacity is 8 or 6.
     */
    private void setupInvoiceTemplate(boolean extended) {
        Context context = binding.scrollRoot.getContext();
        List<Pair<String, String>> values = new ArrayList<>(extended ? 8 : 6);

        String value = LocalizationUtils.getLocalizedString(context, StringIds.name);
        values.add(Pair.create(value, template.getPayerName()));
        value = LocalizationUtils.getLocalizedString(context, StringIds.inn);
        values.add(Pair.create(value, template.getInn()));
        value = LocalizationUtils.getLocalizedString(context, StringIds.kpp);
        values.add(Pair.create(value, template.getKpp()));
        value = LocalizationUtils.getLocalizedString(context, StringIds.legalAddressShort);
        values.add(Pair.create(value, template.getPayerJurAddress()));
        if (extended) {
            value = LocalizationUtils.getLocalizedString(context, StringIds.payUntil);
            String date = DateUtils.formatDateOrPlaceholder(template.getPayUpToDate());
            values.add(Pair.create(value, date));
        }
        value = LocalizationUtils.getLocalizedString(context, StringIds.documentNumber);
        values.add(Pair.create(value, String.valueOf(template.getDocumentNumber())));
        value = LocalizationUtils.getLocalizedString(context, StringIds.date);
        String date = DateUtils.formatDateOrPlaceholder(template.getDocumentDate());
        values.add(Pair.create(value, date));
        if (extended) {
            value = LocalizationUtils.getLocalizedString(context, StringIds.comment);
            values.add(Pair.create(value, template.getMessageForPayer()));
        }

        bindValues(binding.templateDetailsContainer, values);
    }

    /**
     * Payment templates always get the same six rows in fixed order: inn, kpp, then the values of
     * getReceiverAccount, getCorrAccount, getBic and getBankName.
     */
    private void setupPaymentTemplate() {
        Context context = binding.scrollRoot.getContext();
        List<Pair<String, String>> values = new ArrayList<>(6);

        String value = LocalizationUtils.getLocalizedString(context, StringIds.inn);
        values.add(Pair.create(value, template.getInn()));
        value = LocalizationUtils.getLocalizedString(context, StringIds.kpp);
        values.add(Pair.create(value, template.getKpp()));
        value = LocalizationUtils.getLocalizedString(context, StringIds.paymentAccount);
        values.add(Pair.create(value, template.getReceiverAccount()));
        value = LocalizationUtils.getLocalizedString(context, StringIds.bankCorrAccount);
        values.add(Pair.create(value, template.getCorrAccount()));
        value = LocalizationUtils.getLocalizedString(context, StringIds.bic);
        values.add(Pair.create(value, template.getBic()));
        value = LocalizationUtils.getLocalizedString(context, StringIds.bankName);
        values.add(Pair.create(value, template.getBankName()));

        bindValues(binding.templateDetailsContainer, values);
    }

    /**
     * Picks the header text, the create-button text and the rows by template type. For example,
     * "OutgoingInvoice" gets eight rows through setupInvoiceTemplate(true), while
     * "ActWorkComplete" gets six through setupInvoiceTemplate(false). Any other type matches no
     * case, so the header and the button keep their layout text and no rows are added.
     */
    private void setupView() {
        Context context = binding.scrollRoot.getContext();
        String value;
        String type = template.getTemplateType();
        switch (type) {
            case "PaymentOrder":
                value = LocalizationUtils.getLocalizedString(context, StringIds.paymentData);
                binding.labelDetails.setText(value);
                value = LocalizationUtils.getLocalizedString(context, StringIds.createPayment);
                binding.itemActionCreate.setText(value);
                setupPaymentTemplate();
                break;
            case "OutgoingInvoice":
                value = LocalizationUtils.getLocalizedString(context, StringIds.billDetails);
                binding.labelDetails.setText(value);
                value = LocalizationUtils.getLocalizedString(context, StringIds.createBill);
                binding.itemActionCreate.setText(value);
                setupInvoiceTemplate(true);
                break;
            case "ActWorkComplete":
                value = LocalizationUtils.getLocalizedString(context, StringIds.actOfAcceptanceDetails);
                binding.labelDetails.setText(value);
                value = LocalizationUtils.getLocalizedString(context, StringIds.createActOfAcceptance);
                binding.itemActionCreate.setText(value);
                setupInvoiceTemplate(false);
                break;
        }

        // Attached for every type, unmatched ones included, so all three actions stay clickable.
        binding.itemActionCreate.setOnClickListener(this);
        binding.itemActionRename.setOnClickListener(this);
        binding.itemActionDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every action is ignored, including opening the rename and delete
        // dialogs.
        if (listener == null) {
            return;
        }

        int id = v.getId();
        // Create needs no confirmation: the listener is told first and the sheet is dismissed
        // right after.
        if (id == ResourceIds.item_action_create) {
            listener.onCreateByTemplateClick(template);
            dismiss();
        } else if (id == ResourceIds.item_action_rename) {
            showRenameDialog();
        } else if (id == ResourceIds.item_action_delete) {
            showConfirmDeleteDialog();
        }
    }

    /**
     * The "DELETE" ActionID comes back in onConfirmDialogResult and selects the delete callback;
     * the cast assumes the host is an AppCompatActivity and throws ClassCastException otherwise.
     */
    private void showConfirmDeleteDialog() {
        if (getActivity() == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("ActionID", "DELETE");
        String value = LocalizationUtils.getLocalizedString(binding.labelDetails.getContext(), StringIds.warningAreYouSureToDeleteTemplate);
        args.putString("Text", value);

        DialogHelper.showConfirmDialog((AppCompatActivity) getActivity(), null, args, this);
    }

    /**
     * Title and hint share one string, and the current name prefills the input only when it is
     * non-empty; "RENAME" tags the result for onConfirmDialogResult.
     */
    private void showRenameDialog() {
        if (getActivity() == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("ActionID", "RENAME");

        String value = LocalizationUtils.getLocalizedString(binding.labelDetails.getContext(), StringIds.dialogEnterTemplateName);
        args.putString("Title", value);

        value = LocalizationUtils.getLocalizedString(binding.labelDetails.getContext(), StringIds.dialogEnterTemplateName);
        args.putString("Hint", value);

        if (!TextUtils.isEmpty(template.getTemplateName())) {
            args.putString("Text", template.getTemplateName());
        }

        DialogHelper.showInputDialog(
                getActivity(),
                args,
                this,
                256);
    }

    /**
     * Handles results from both dialogs. A cancel returns early and leaves the sheet open. On
     * success the sheet is dismissed before the listener is called, and resultData must be
     * non-null. "RENAME" passes the entered "Text", or an empty string if it is absent, and
     * "DELETE" passes the template; any other or missing ActionID only dismisses.
     */
    @Override
    public void onConfirmDialogResult(Bundle resultData, boolean success) {
        if (!success) {
            return;
        }

        //Success
        dismiss();
        String actionID = resultData.getString("ActionID");
        if (listener != null && actionID != null) {
            if ("RENAME".equals(actionID)) {
                String name = resultData.getString("Text", "");
                listener.onRenameTemplateClick(template, name);
            } else if ("DELETE".equals(actionID)) {
                listener.onDeleteTemplateClick(template);
            }
        }
    }

    /**
     * Must be called after every creation, recreation included, for any action to reach the
     * caller.
     */
    public void setListener(TemplateActionsListener listener) {
        this.listener = listener;
    }
}
