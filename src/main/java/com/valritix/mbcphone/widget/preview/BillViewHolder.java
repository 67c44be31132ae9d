/*
 * Inflates the bill preview layout, looks up every required child view and stores them in a
 * binding, and throws from the constructor if any is missing. bind copies the document number and
 * date, receiver account, payer fields, due date and message from a Bill's named fields into those
 * views. It attaches a goods widget when "Products" is non-empty and one row per InvoiceNds entry
 * when "NdsList" is non-empty, and it writes the "DocSum" total in the national currency. The
 * LayoutViews getters return the root and the body view; there is no main action button. bind adds
 * child views to frame and row without clearing them first.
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

import views.ViewFinder;

import com.valritix.mbcphone.structures.Bill;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.InvoiceNds;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.valritix.mbcphone.widget.fields.InvoiceGoodsFieldWidget;
import com.valritix.mbcphone.widget.fields.model.InvoiceGoodsField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.ui.binding.DetailsBinding;

import app.callbacks.LayoutViews;

import java.util.ArrayList;
import java.util.List;

import app.format.AmountFormatter;
import formatting.CurrencyFormatter;
import app.format.DateUtils;

/**
 * Preview holder for a Bill; the binding is fixed at construction, so one instance serves exactly
 * one inflated layout.
 */
public class BillViewHolder implements LayoutViews {
    /**
     * Set once, on the constructor's success path; every other member relies on it being non-null.
     */
    private final DetailsBinding binding;

    /**
     * The layout is inflated without attaching to parent, leaving it to the caller to insert the
     * root.
     */
    public BillViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.bill_view_layout, parent, false);

        // Every required child view is looked up in turn; the first missing one is reported by its resource name.
        int id = ResourceIds.actions_container;

        // A null result from any lookup ends the nested chain and falls through to the error after
        // it.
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
                                        id = ResourceIds.payUntil;

                                        // payUntil and receiverAccount are looked up as
                                        // TextViewMasked, the two views later filled through
                                        // setTextMasked instead of setText.
                                        TextViewMasked payUntil = (TextViewMasked) ViewFinder.findChildView(id, view);

                                        if (payUntil != null) {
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
                                                            id = ResourceIds.receiverAccount;

                                                            TextViewMasked receiverAccount = (TextViewMasked) ViewFinder.findChildView(id, view);

                                                            if (receiverAccount != null) {
                                                                // The root is cast to LinearLayout for the binding;
                                                                // the divider view is checked for presence but not
                                                                // passed on.
                                                                binding = new DetailsBinding((LinearLayout) view, actionsContainer, amount,
                                                                        comment, dateAndNumber, goodsLayout, labelPayerLegalAddress, ndsLayout,
                                                                        payUntil, payerName, payerINN, payerKPP, payerLegalAddress,
                                                                        receiverAccount);

                                                                // Reaching this return means all lookups succeeded;
                                                                // any null skips it and leads to the throw below.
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
            }
        }

        // Because id is updated right before each lookup, it names the first missing view when
        // control arrives here, reported as its full resource name.
        String msg = view.getResources().getResourceName(id);

        // Throwing here means no BillViewHolder is ever created with an incomplete binding.
        throw new NullPointerException("Missing required view with ID: ".concat(msg));
    }

    /**
     * For each InvoiceNds entry, inflates a fresh label_value row, formats its "Nds" rate into the
     * label template and its "NdsSum" amount plus currency text into the value, then appends the
     * row.
     */
    private void bindNdsValues(ViewGroup parentLayout, List<InvoiceNds> invoiceNdsList) {
        LayoutInflater inflater = LayoutInflater.from(parentLayout.getContext());

        // The currency sign, when getCurrencySign returns one, replaces the ISO code for all rows;
        // otherwise the ISO code is shown as is.
        String isoCode = Currency.NATIONAL.getISOCode();
        String currencySignByISOCode = CurrencyFormatter.getCurrencySign(isoCode);

        if (currencySignByISOCode != null) {
            isoCode = currencySignByISOCode;
        }

        for (InvoiceNds invoiceNds : invoiceNdsList) {
            View ndsItem = inflater.inflate(LayoutIds.label_value_view_layout, parentLayout, false);

            double nds    = androidx.mediarouter.media.CommonCalls.fieldValueAsDouble(0., invoiceNds.getMetaFieldByName("Nds"));
            double ndsSum = androidx.mediarouter.media.CommonCalls.fieldValueAsDouble(0., invoiceNds.getMetaFieldByName("NdsSum"));

            // Both numbers use the same formatAmount call with null and two -1 arguments; the rate
            // then also goes through formatRate.
            String ndsAsString    = AmountFormatter.formatAmount(nds, null, -1, -1);
            String ndsSumAsString = AmountFormatter.formatAmount(ndsSum, null, -1, -1);

            ndsAsString = AmountFormatter.formatRate(ndsAsString);

            // The value reads as the formatted sum, one space, then the currency text, for example
            // "150.00 S" when the sign lookup gives "S".
            String valueText = ndsSumAsString.concat(" ").concat(isoCode);

            TextView textLabel = ndsItem.findViewById(ResourceIds.label);
            TextView textValue = ndsItem.findViewById(ResourceIds.value);

            // The rate is the only argument of the invoiceNdsTmpl template.
            String labelText = LocalizationUtils.format(binding.root.getContext(), StringIds.invoiceNdsTmpl, new Object[]{ndsAsString});

            textLabel.setText(labelText);
            textValue.setText(valueText);

            parentLayout.addView(ndsItem);
        }
    }

    /**
     * Builds a goods field from the bill's "Products" value with type INVOICE_GOODS and no
     * dividers between goods, and returns a new InvoiceGoodsFieldWidget built on the binding
     * root's context.
     */
    private View getGoodsView(Bill bill) {
        InvoiceGoodsField field = new InvoiceGoodsField();

        field.setWidgetType(WidgetType.INVOICE_GOODS);

        Object value = bill.getMetaFieldByName("Products").getValue();

        field.setInvoiceGoodsList((ArrayList) value);
        field.setShowGoodsDividers(false);

        return new InvoiceGoodsFieldWidget(binding.root.getContext(), field, null, null);
    }

    /**
     * Sets text and masked text first, then toggles the goods and NDS sections, then the amount,
     * and lastly the address-dependent visibility, which reads text written in the first step.
     */
    public void bind(Bill bill) {
        String dateAsString = DateUtils.formatDateOrPlaceholder(bill.getDocumentDate());
        String docNumber    = bill.getDocumentNumber();

        // Number comes before date in the template arguments; a missing date is replaced by the
        // placeholder from formatDateOrPlaceholder.
        String labelTextTmpl = LocalizationUtils.format(binding.root.getContext(), StringIds.documentDateNumberTmpl, new Object[]{docNumber, dateAsString});

        binding.label1.setText(labelTextTmpl);
        // The receiver account string goes through the masked setter rather than setText.
        binding.maskedValue2.setTextMasked(bill.getStringValueByName("ReceiverAccount"));
        binding.value1.setText(bill.getStringValueByName("PayerName"));
        binding.value2.setText(bill.getStringValueByName("PayerINN"));
        binding.value3.setText(bill.getStringValueByName("PayerKPP"));
        binding.value4.setText(bill.getStringValueByName("PayerJurAddress"));
        // The due date is passed to the masked setter as the long read from "PayUpToDate".
        binding.maskedValue1.setTextMasked(bill.getLongValueByName("PayUpToDate"));
        binding.subtitle.setText(bill.getStringValueByName("MessageForPayer"));

        int visibility;

        Object value = bill.getMetaFieldByName("Products").getValue();

        ArrayList goodList = (ArrayList)value;

        // A null or empty "Products" list collapses frame with GONE; a non-empty one makes it
        // visible and appends the goods widget.
        if ((goodList != null) && (goodList.size() > 0)) {
            binding.frame.setVisibility(View.VISIBLE);
            binding.frame.addView(getGoodsView(bill));
        } else {
            binding.frame.setVisibility(View.GONE);
        }

        value = bill.getMetaFieldByName("NdsList").getValue();

        ArrayList<InvoiceNds> invoiceNdsList = (ArrayList<InvoiceNds>)value;

        // row is shown and filled only for a non-empty NDS list; otherwise it is collapsed.
        if ((invoiceNdsList != null) && (invoiceNdsList.size() > 0)) {
            binding.row.setVisibility(View.VISIBLE);
            bindNdsValues(binding.row, invoiceNdsList);
        } else {
            binding.row.setVisibility(View.GONE);
        }

        double amount = bill.getDoubleValueByName("DocSum");

        String currencyISOCode = Currency.NATIONAL.getISOCode();

        // title shows the document total formatted with the national ISO code.
        CurrencyFormatter.setAmountText(binding.title, amount, null, currencyISOCode);

        // value4 holds "PayerJurAddress"; when that text is null or empty, label2 and value4 are
        // both hidden, otherwise both are shown.
        visibility = TextUtils.isEmpty(binding.value4.getText()) ? View.GONE : View.VISIBLE;

        binding.label2.setVisibility(visibility);
        binding.value4.setVisibility(visibility);
    }

    @Override
    public ViewGroup getActionsContainer() {
        // Callers receive the binding's body view as the container for actions.
        return binding.body;
    }

    @Override
    public View getRootView() {
        return binding.root;
    }

    @Override
    public Button getMainActionButton() {
        // Bills expose no main action button here, so this always returns null.
        return null;
    }
}
