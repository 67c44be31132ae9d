/*
 * Inflates the act-of-acceptance preview layout, checks that each required child view exists, and
 * keeps them in one binding built in the constructor, which throws if any view is absent. bind
 * then fills the document date and number, the payer fields and the message from named fields of
 * an ActOfAcceptance. It adds a goods widget when "Products" holds a non-empty list and one
 * label/value row per InvoiceNds entry when "NdsList" is non-empty. It also writes the "DocSum"
 * total in the national currency. The LayoutViews getters expose the root and headerLayout, and no
 * main action button. bind only appends children to contentFrame and rowLayout and never removes
 * any.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.structures.ActOfAcceptance;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.InvoiceNds;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.valritix.mbcphone.widget.fields.InvoiceGoodsFieldWidget;
import com.valritix.mbcphone.widget.fields.model.InvoiceGoodsField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.ui.binding.TransferFormBinding;

import app.callbacks.LayoutViews;

import views.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import app.format.AmountFormatter;
import formatting.CurrencyFormatter;
import app.format.DateUtils;

/**
 * Preview holder for an ActOfAcceptance; a new instance is needed per inflated layout, and bind
 * must only be called after the constructor returns normally.
 */
public class ActOfAcceptanceViewHolder implements LayoutViews {
    /**
     * Assigned only on the success path of the constructor, so every later method can read it
     * without a null check.
     */
    private final TransferFormBinding binding;

    /**
     * Inflates with attachToRoot false, so the parent supplies layout params while the caller
     * decides when to add the root to a container.
     */
    public ActOfAcceptanceViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.act_of_acceptance_view_layout, parent, false);

        // Every required child view is looked up in turn; the first missing one is reported by its resource name.
        int id = ResourceIds.actions_container;

        // Each lookup is cast to the exact widget class the binding expects, so a layout that uses
        // a different type fails here with ClassCastException rather than by returning null.
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildView(id, view);

        if (actionsContainer != null) {
            id = ResourceIds.amount;

            StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

            if (amount != null) {
                id = ResourceIds.comment;

                StyledAppCompatTextView comment = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                if (comment != null) {
                    id = ResourceIds.date_and_number;

                    StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                    if (dateAndNumber != null) {
                        id = ResourceIds.divider;

                        StyledView divider = (StyledView) ViewFinder.findChildView(id, view);

                        if (divider != null) {
                            id = ResourceIds.goodsLayout;

                            FrameLayout goodsLayout = (FrameLayout) ViewFinder.findChildView(id, view);

                            if (goodsLayout != null) {
                                id = ResourceIds.labelPayerLegalAddress;

                                StyledAppCompatTextView labelPayerLegalAddress = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                if (labelPayerLegalAddress != null) {
                                    id = ResourceIds.ndsLayout;

                                    LinearLayout ndsLayout = (LinearLayout) ViewFinder.findChildView(id, view);

                                    if (ndsLayout != null) {
                                        id = ResourceIds.payer;

                                        StyledAppCompatTextView payerName = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                        if (payerName != null) {
                                            id = ResourceIds.payerINN;

                                            StyledAppCompatTextView payerINN = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                            if (payerINN != null) {
                                                id = ResourceIds.payerKPP;

                                                StyledAppCompatTextView payerKPP = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                                if (payerKPP != null) {
                                                    id = ResourceIds.payerLegalAddress;

                                                    StyledAppCompatTextView payerLegalAddress = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                                    if (payerLegalAddress != null) {
                                                        // The root is cast to LinearLayout; divider is
                                                        // required to exist but is not handed to the
                                                        // binding.
                                                        binding = new TransferFormBinding((LinearLayout) view, actionsContainer, amount,
                                                                comment, dateAndNumber, goodsLayout, labelPayerLegalAddress, ndsLayout, payerName,
                                                                payerINN, payerKPP, payerLegalAddress);

                                                        // Returning here skips the error path below, which
                                                        // is reached only when some lookup returned null.
                                                        return;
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
        }

        // id still holds the resource id of the first lookup that failed, because it is advanced
        // just before each lookup; getResourceName yields the "package:type/entry" form.
        String msg = view.getResources().getResourceName(id);

        // Failing in the constructor keeps a holder with a partial binding from ever existing.
        throw new NullPointerException("Missing required view with ID: ".concat(msg));
    }

    /**
     * Inflates one label_value row per entry, in list order, and appends it to parentLayout; the
     * rate goes into the label template and the sum plus currency text goes into the value.
     */
    private void bindNdsValues(ViewGroup parentLayout, List<InvoiceNds> invoiceNdsList) {
        LayoutInflater inflater = LayoutInflater.from(parentLayout.getContext());

        // The currency text is resolved once before the loop and shared by every row: the sign
        // from CurrencyFormatter when one is returned, otherwise the plain ISO code.
        String isoCode = Currency.NATIONAL.getISOCode();
        String currencySignByISOCode = CurrencyFormatter.getCurrencySign(isoCode);

        if (currencySignByISOCode != null) {
            isoCode = currencySignByISOCode;
        }

        for (InvoiceNds invoiceNds : invoiceNdsList) {
            View ndsItem = inflater.inflate(LayoutIds.label_value_view_layout, parentLayout, false);

            // Both numbers are read with 0. passed as the first argument of fieldValueAsDouble.
            double nds    = androidx.mediarouter.media.CommonCalls.fieldValueAsDouble(0., invoiceNds.getMetaFieldByName("Nds"));
            double ndsSum = androidx.mediarouter.media.CommonCalls.fieldValueAsDouble(0., invoiceNds.getMetaFieldByName("NdsSum"));

            String ndsAsString    = AmountFormatter.formatAmount(nds, null, -1, -1);
            String ndsSumAsString = AmountFormatter.formatAmount(ndsSum, null, -1, -1);

            // The rate is first formatted as an amount and only then passed through formatRate, so
            // formatRate works on the already formatted string.
            ndsAsString = AmountFormatter.formatRate(ndsAsString);

            // For example, a formatted sum of "150.00" with a resolved sign "S" gives the value
            // text "150.00 S".
            String valueText = ndsSumAsString.concat(" ").concat(isoCode);

            TextView textLabel = ndsItem.findViewById(ResourceIds.label);
            TextView textValue = ndsItem.findViewById(ResourceIds.value);

            // The label takes its context from the binding root rather than from parentLayout; in
            // bind both belong to the same inflated tree.
            String labelText = LocalizationUtils.format(binding.root.getContext(), StringIds.invoiceNdsTmpl, new Object[]{ndsAsString});

            textLabel.setText(labelText);
            textValue.setText(valueText);

            parentLayout.addView(ndsItem);
        }
    }

    /**
     * Wraps the raw "Products" list in an InvoiceGoodsField of type INVOICE_GOODS with goods
     * dividers turned off, and returns a fresh InvoiceGoodsFieldWidget for it; the last two
     * constructor arguments are null.
     */
    private View getGoodsView(ActOfAcceptance actOfAcceptance) {
        InvoiceGoodsField field = new InvoiceGoodsField();

        field.setWidgetType(WidgetType.INVOICE_GOODS);

        Object value = actOfAcceptance.getMetaFieldByName("Products").getValue();

        field.setInvoiceGoodsList((ArrayList) value);
        field.setShowGoodsDividers(false);

        return new InvoiceGoodsFieldWidget(binding.root.getContext(), field, null, null);
    }

    /**
     * Writes text fields first, then shows or hides the goods and NDS sections, then the total,
     * and finally sets the visibility that depends on the address text written earlier.
     */
    public void bind(ActOfAcceptance actOfAcceptance) {
        String dateAsString = DateUtils.formatDateOrPlaceholder(actOfAcceptance.getDocumentDate());
        String docNumber    = actOfAcceptance.getDocumentNumber();

        // The template receives the document number first and the formatted date second.
        String labelTextTmpl = LocalizationUtils.format(binding.root.getContext(), StringIds.documentDateNumberTmpl, new Object[]{docNumber, dateAsString});

        binding.labelOne.setText(labelTextTmpl);
        binding.labelTwo.setText(actOfAcceptance.getStringValueByName("PayerName"));
        binding.valueTwo.setText(actOfAcceptance.getStringValueByName("PayerINN"));
        binding.labelThree.setText(actOfAcceptance.getStringValueByName("PayerKPP"));
        binding.valueThree.setText(actOfAcceptance.getStringValueByName("PayerJurAddress"));
        binding.subtitleText.setText(actOfAcceptance.getStringValueByName("MessageForPayer"));

        int visibility;

        Object value = actOfAcceptance.getMetaFieldByName("Products").getValue();

        ArrayList goodList = (ArrayList)value;

        // A null or empty list hides contentFrame with GONE, so it takes no space; otherwise the
        // goods widget is appended to it.
        if ((goodList != null) && (goodList.size() > 0)) {
            binding.contentFrame.setVisibility(View.VISIBLE);
            binding.contentFrame.addView(getGoodsView(actOfAcceptance));
        } else {
            binding.contentFrame.setVisibility(View.GONE);
        }

        value = actOfAcceptance.getMetaFieldByName("NdsList").getValue();

        ArrayList<InvoiceNds> invoiceNdsList = (ArrayList<InvoiceNds>)value;

        // Same rule as for goods: rowLayout is shown and filled only when the list has at least
        // one entry.
        if ((invoiceNdsList != null) && (invoiceNdsList.size() > 0)) {
            binding.rowLayout.setVisibility(View.VISIBLE);
            bindNdsValues(binding.rowLayout, invoiceNdsList);
        } else {
            binding.rowLayout.setVisibility(View.GONE);
        }

        double amount = actOfAcceptance.getDoubleValueByName("DocSum");

        String currencyISOCode = Currency.NATIONAL.getISOCode();

        // The total is formatted against the national ISO code directly, unlike the NDS rows,
        // which prefer the currency sign.
        CurrencyFormatter.setAmountText(binding.titleText, amount, null, currencyISOCode);

        // valueThree was set from "PayerJurAddress" above; TextUtils.isEmpty is true for null or
        // zero-length text, so an absent address hides both valueOne and valueThree.
        visibility = TextUtils.isEmpty(binding.valueThree.getText()) ? View.GONE : View.VISIBLE;

        binding.valueOne.setVisibility(visibility);
        binding.valueThree.setVisibility(visibility);
    }

    @Override
    public ViewGroup getActionsContainer() {
        // The actions container handed out to callers is the binding's headerLayout view.
        return binding.headerLayout;
    }

    @Override
    public View getRootView() {
        return binding.root;
    }

    @Override
    public Button getMainActionButton() {
        // This preview has no main action button, so the getter always returns null.
        return null;
    }
}
