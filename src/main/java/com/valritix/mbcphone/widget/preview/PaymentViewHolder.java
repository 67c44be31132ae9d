/*
 * Builds and fills one payment-order preview card. The constructor inflates the payment document
 * layout, looks up every required child view and packs them into a HomeDashboardBinding. bind then
 * copies a PaymentOrder's fields into that binding: the header (number, date, status, receiver,
 * ground, amount), the payment details and, only for payment type 3, the tax requisites, with the
 * tax-period rows handled by setupPaymentTaxPeriod. The binding is the one piece of shared state:
 * the constructor sets it, and bind and the LayoutViews accessors read it, so no other method can
 * be used until the constructor has finished.
 */
package com.valritix.mbcphone.widget.preview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.HomeDashboardBinding;

import app.callbacks.LayoutViews;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

import java.util.regex.Pattern;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import views.ViewFinder;

/**
 * Implements LayoutViews so callers can reach the root view, the actions container and the main
 * action button without knowing the binding's layout.
 */
public class PaymentViewHolder implements LayoutViews {
    /**
     * Assigned only when every lookup in the constructor succeeds, and the constructor throws
     * otherwise, so a constructed holder always has a non-null binding.
     */
    private HomeDashboardBinding binding;

    /**
     * _parent supplies the Context and layout params for inflation, but attachToRoot is false, so
     * the new view is not added to it and attaching the root is left to the caller.
     */
    public PaymentViewHolder(ViewGroup _parent) {
        View itemView = LayoutInflater.from(_parent.getContext())
                .inflate(LayoutIds.payment_document_view, _parent, false);
        // Holds the ID of the lookup in progress, so after a break it still names the view that
        // was missing and the error path below can report it.
        int viewId;

        // Every required view is looked up in turn; the first missing one leaves the block and is reported below
        carryOn:
        {
            viewId = ResourceIds.actions_container;
            // Each lookup casts to the expected widget type, so a view that exists under the ID
            // but has another class fails with ClassCastException instead of reaching the
            // missing-view report.
            LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (actionsContainer == null) {
                break carryOn;
            }

            viewId = ResourceIds.amount;
            StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (amount == null) {
                break carryOn;
            }

            viewId = ResourceIds.cbcCode;
            StyledAppCompatTextView cbcCode = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (cbcCode == null) {
                break carryOn;
            }

            viewId = ResourceIds.customsOfficeCode;
            StyledAppCompatTextView customsOfficeCode = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (customsOfficeCode == null) {
                break carryOn;
            }

            viewId = ResourceIds.customsOfficeCodeLabel;
            StyledAppCompatTextView customsOfficeCodeLabel = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (customsOfficeCodeLabel == null) {
                break carryOn;
            }

            viewId = ResourceIds.customs_office_code_layout;
            LinearLayout customsOfficeCodeLayout = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (customsOfficeCodeLayout == null) {
                break carryOn;
            }

            viewId = ResourceIds.date_and_number;
            StyledAppCompatTextView labelB = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (labelB == null) {
                break carryOn;
            }

            // This view, together with divider, payment_details and tax_requisites_fields_list, is
            // looked up and required but never handed to the binding, so removing any of them from
            // the layout still makes the constructor throw.
            viewId = ResourceIds.details_fields_list;
            LinearLayout bottomContainer = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (bottomContainer == null) {
                break carryOn;
            }

            viewId = ResourceIds.divider;
            StyledView divider = (StyledView) ViewFinder.findChildView(viewId, itemView);
            if (divider == null) {
                break carryOn;
            }

            viewId = ResourceIds.docDateParam;
            StyledAppCompatTextView valueB = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (valueB == null) {
                break carryOn;
            }

            viewId = ResourceIds.docNumParam;
            StyledAppCompatTextView labelC = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (labelC == null) {
                break carryOn;
            }

            viewId = ResourceIds.ground;
            StyledAppCompatTextView valueC = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (valueC == null) {
                break carryOn;
            }

            viewId = ResourceIds.mainActionBtn;
            View mainActionButton = ViewFinder.findChildView(viewId, itemView);
            if (mainActionButton == null) {
                break carryOn;
            }
            // The button is wrapped with the extra argument 6 as soon as it is found.
            // getMainActionButton later reads it back from the wrapper's target field and casts it
            // to StyledGradientButton.
            MultiRoleBinding mainActionBtnBinding = new MultiRoleBinding((StyledGradientButton) mainActionButton, 6);

            viewId = ResourceIds.okatoCode;
            StyledAppCompatTextView okatoCode = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (okatoCode == null) {
                break carryOn;
            }

            viewId = ResourceIds.payGrndParam;
            StyledAppCompatTextView payGrndParam = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (payGrndParam == null) {
                break carryOn;
            }

            viewId = ResourceIds.payTypeParam;
            StyledAppCompatTextView payTypeParam = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (payTypeParam == null) {
                break carryOn;
            }

            viewId = ResourceIds.payTypeParamLabel;
            StyledAppCompatTextView payTypeParamLabel = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (payTypeParamLabel == null) {
                break carryOn;
            }

            viewId = ResourceIds.payerAccount;
            StyledAppCompatTextView payerAccount = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (payerAccount == null) {
                break carryOn;
            }

            viewId = ResourceIds.payment_details;
            LinearLayout sectionContent = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (sectionContent == null) {
                break carryOn;
            }

            viewId = ResourceIds.receiverAccount;
            StyledAppCompatTextView receiverAccount = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (receiverAccount == null) {
                break carryOn;
            }

            viewId = ResourceIds.receiverBIC;
            StyledAppCompatTextView receiverBIC = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (receiverBIC == null) {
                break carryOn;
            }

            viewId = ResourceIds.receiverBankName;
            StyledAppCompatTextView receiverBankName = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (receiverBankName == null) {
                break carryOn;
            }

            viewId = ResourceIds.receiverCorrAccount;
            StyledAppCompatTextView receiverCorrAccount = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (receiverCorrAccount == null) {
                break carryOn;
            }

            viewId = ResourceIds.receiverINN;
            StyledAppCompatTextView receiverINN = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (receiverINN == null) {
                break carryOn;
            }

            viewId = ResourceIds.receiverName;
            StyledAppCompatTextView receiverName = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (receiverName == null) {
                break carryOn;
            }

            viewId = ResourceIds.stat1256;
            StyledAppCompatTextView stat1256 = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (stat1256 == null) {
                break carryOn;
            }

            viewId = ResourceIds.status;
            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (status == null) {
                break carryOn;
            }

            viewId = ResourceIds.taxPeriod;
            StyledAppCompatTextView taxPeriod = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriod == null) {
                break carryOn;
            }

            viewId = ResourceIds.taxPeriodDate;
            StyledAppCompatTextView taxPeriodDate = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriodDate == null) {
                break carryOn;
            }

            viewId = ResourceIds.tax_period_date_layout;
            LinearLayout taxPeriodDateLayout = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriodDateLayout == null) {
                break carryOn;
            }

            viewId = ResourceIds.taxPeriodHalfYear;
            StyledAppCompatTextView taxPeriodHalfYear = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriodHalfYear == null) {
                break carryOn;
            }

            viewId = ResourceIds.tax_period_half_year_layout;
            LinearLayout taxPeriodHalfYearLayout = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriodHalfYearLayout == null) {
                break carryOn;
            }

            viewId = ResourceIds.tax_period_layout;
            LinearLayout taxPeriodLayout = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriodLayout == null) {
                break carryOn;
            }

            viewId = ResourceIds.taxPeriodMonth;
            StyledAppCompatTextView taxPeriodMonth = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriodMonth == null) {
                break carryOn;
            }

            viewId = ResourceIds.tax_period_month_layout;
            LinearLayout taxPeriodMonthLayout = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriodMonthLayout == null) {
                break carryOn;
            }

            viewId = ResourceIds.taxPeriodQuarter;
            StyledAppCompatTextView taxPeriodQuarter = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriodQuarter == null) {
                break carryOn;
            }

            viewId = ResourceIds.tax_period_quarter_layout;
            LinearLayout taxPeriodQuarterLayout = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriodQuarterLayout == null) {
                break carryOn;
            }

            viewId = ResourceIds.taxPeriodYear;
            StyledAppCompatTextView taxPeriodYear = (StyledAppCompatTextView) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriodYear == null) {
                break carryOn;
            }

            viewId = ResourceIds.tax_period_year_layout;
            LinearLayout taxPeriodYearLayout = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (taxPeriodYearLayout == null) {
                break carryOn;
            }

            viewId = ResourceIds.tax_requisites;
            LinearLayout taxRequisites = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (taxRequisites == null) {
                break carryOn;
            }

            viewId = ResourceIds.tax_requisites_fields_list;
            LinearLayout bottomLayout = (LinearLayout) ViewFinder.findChildView(viewId, itemView);
            if (bottomLayout == null) {
                break carryOn;
            }

            // The root cast requires the layout's top element to be a ConstraintLayout. The
            // arguments are positional, so their order must match the binding constructor's
            // parameter list. Swapping two text views of the same type would still compile but
            // would fill the wrong views.
            this.binding = new HomeDashboardBinding((ConstraintLayout) itemView,
                    actionsContainer,
                    amount,
                    cbcCode,
                    customsOfficeCode,
                    customsOfficeCodeLabel,
                    customsOfficeCodeLayout,
                    labelB,
                    valueB,
                    labelC,
                    valueC,
                    mainActionBtnBinding,
                    okatoCode,
                    payGrndParam,
                    payTypeParam,
                    payTypeParamLabel,
                    payerAccount,
                    receiverAccount,
                    receiverBIC,
                    receiverBankName,
                    receiverCorrAccount,
                    receiverINN,
                    receiverName,
                    stat1256,
                    status,
                    taxPeriod,
                    taxPeriodDate,
                    taxPeriodDateLayout,
                    taxPeriodHalfYear,
                    taxPeriodHalfYearLayout,
                    taxPeriodLayout,
                    taxPeriodMonth,
                    taxPeriodMonthLayout,
                    taxPeriodQuarter,
                    taxPeriodQuarterLayout,
                    taxPeriodYear,
                    taxPeriodYearLayout,
                    taxRequisites
            );
            // Returning here skips the error path that follows the labeled block, which is reached
            // only through a break.
            return;
        }

        // getResourceName turns the numeric ID held in viewId into its full package:type/name
        // form, so the exception names the exact view the layout lacks.
        String missingId = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRootView() {
        // Returns the inflated ConstraintLayout, which bind also uses to get the Context for
        // strings and colors.
        return this.binding.root;
    }

    /**
     * Requires a successfully constructed holder and a non-null _item. It fills the header and
     * details for every order, and the tax views only for payment type 3.
     */
    public void bind(PaymentOrder _item) {
        Context context = getRootView().getContext();
        String num = _item.getDocumentNumber();
        String date = DateUtils.formatDateOrPlaceholder(_item.getDocumentDate());
        // The template StringIds.documentDateNumberTmpl receives the document number first and the
        // formatted document date second.
        String docHeader = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl, num, date);

        // The status label depends on both the status and the document type. The background tint
        // below depends on the status alone, and the text color on neither.
        String status = StatusUtils.statusLabel(_item.getStatus(), _item.getDocumentType());
        this.binding.labelB.setText(docHeader);
        this.binding.status.setText(status);
        // getBackground() must return a drawable, so the status view needs a background in the
        // layout; otherwise this line throws NullPointerException.
        this.binding.status.getBackground().setTint(StatusUtils.docStatusBackgroundColor(context, _item.getStatus()));
        this.binding.status.setTextColor(StatusUtils.defaultStatusTextColor(context));
        // region header
        this.binding.receiverName.setText(_item.getReceiver());
        this.binding.valueC.setText(_item.getGround());

        // The amount is always formatted with the national currency's ISO code. The PaymentOrder
        // is never asked for a currency, and "-" is passed as a further string argument to
        // formatAmount.
        final String NATIONAL_CURRENCY_CODE = Currency.NATIONAL.getISOCode();
        AmountViewFormatter.formatAmount(this.binding.amount, _item.getAmount(), "-", NATIONAL_CURRENCY_CODE);
        // endregion header
        // region detail
        // region [Детали платежа]
        this.binding.payerAccount.setText(AccountUtils.formatAccount(_item.getPayerAccount()));
        this.binding.receiverINN.setText(_item.getReceiverINN());
        // Kept in a local because the pay-type check below reuses it, so that check tests the
        // string returned by formatAccount, not the raw account.
        final String receiver = AccountUtils.formatAccount(_item.getReceiverAccount());
        this.binding.receiverAccount.setText(receiver);
        this.binding.receiverBIC.setText(_item.getReceiverBIC());
        this.binding.receiverBankName.setText(_item.getReceiverBankName());
        this.binding.receiverCorrAccount.setText(AccountUtils.formatAccount(_item.getReceiverCorrAccount()));
        // endregion [Детали платежа]
        // The pay type is shown only for an empty receiver account or one starting with 40817 or 40820
        if(!TextUtils.isEmpty(receiver) && !receiver.startsWith("40817") && !receiver.startsWith("40820")) {
            this.binding.payTypeParamLabel.setVisibility(View.GONE);
            this.binding.payTypeParam.setVisibility(View.GONE);
        } else {
            this.binding.payTypeParamLabel.setVisibility(View.VISIBLE);
            this.binding.payTypeParam.setVisibility(View.VISIBLE);
            this.binding.payTypeParam.setText(_item.getPayTypeParam());
        }
        // endregion detail
        // region taxes
        if(_item.getPaymentType() == 3) {
            this.binding.stat1256.setText(_item.getStat1256());
            this.binding.cbcCode.setText(_item.getCBCcode());
            this.binding.okatoCode.setText(_item.getOkatoCode());
            this.binding.payGrndParam.setText(_item.getPayGrndParam());
            // The category comes from the three tax-period parameters. Category "2" shows the
            // first parameter as a customs office code. Every other category goes through the
            // tax-period rows, including null, since "2".equals(category) is null-safe.
            String category = DocumentHelper.getLawCategoryCode(_item.getTaxPeriodParam1(), _item.getTaxPeriodParam2(), _item.getTaxPeriodParam3());
            if("2".equals(category)) {
                // The label text is replaced only when isLaw58nActive returns true. Otherwise the
                // label keeps its layout text, while the code value and its row are still shown.
                if(DocumentHelper.isLaw58nActive()) {
                    this.binding.customsOfficeCodeLabel.setText(LocalizationUtils.getLocalizedString(context, StringIds.customsOfficeCode));
                }
                this.binding.customsOfficeCode.setText(_item.getTaxPeriodParam1());
                this.binding.customsOfficeCodeLayout.setVisibility(View.VISIBLE);
            } else {
                setupPaymentTaxPeriod(_item);
            }
            // The docNumParam view shows getDocNumParam2, and the docDateParam view gets the date
            // built below.
            this.binding.labelC.setText(_item.getDocNumParam2());
            final String year1 = _item.getDocDateParam1();
            final String year2 = _item.getDocDateParam2();
            final String year3 = _item.getDocDateParam3();
            // The three date parts are joined with dots, so "A", "B" and "C" give "A.B.C", and a
            // null part makes concat throw. If isValidDate rejects the joined string, only the
            // first part is displayed.
            String suggestDate = year1.concat(".").concat(year2).concat(".").concat(year3);
            boolean isDate = DateUtils.isValidDate(suggestDate);
            String valueB = isDate ? suggestDate : year1;
            this.binding.valueB.setText(valueB);
            this.binding.taxRequisites.setVisibility(View.VISIBLE);
        }
        // endregion taxes
    }

    /**
     * Chooses a tax-period key from the first parameter and shows the rows that match it. bind
     * calls it only for payment type 3 outside category "2", and each row it touches is only ever
     * made visible here, never hidden.
     */
    private void setupPaymentTaxPeriod(PaymentOrder _item) {
        String node1 = _item.getTaxPeriodParam1();
        String node2 = _item.getTaxPeriodParam2();
        String node3 = _item.getTaxPeriodParam3();
        String key_tax_period;

        Pattern reg = DocumentHelper.voTemplatePattern;
        // The key becomes empty when the first part is longer than two characters or when the
        // three parts parse as a date; otherwise the first part itself is the key. For example, a
        // three-character first part gives an empty key even when parseDateParts returns null.
        // node1 must be non-null because length() is called first.
        if(node1.length() > 2 || DocumentHelper.parseDateParts(node1, node2, node3) != null) {
            key_tax_period = "";
        } else {
            key_tax_period = node1;
        }
        // The main tax-period row always shows the value looked up for the key, the empty key
        // included.
        String value_tax_period = DocumentHelper.getTaxPeriodValue(key_tax_period);

        this.binding.taxPeriod.setText(value_tax_period);
        // These checks are separate ifs, not an else-if chain. A key equal to this first escaped
        // code shows both the month row with node2 and, through the next check, the year row with
        // node3. The other two escaped codes likewise pair their half-year or quarter row with the
        // year row.
        if ("\u041c\u0421".equals(key_tax_period)) {
            this.binding.taxPeriodMonth.setText(node2);
            this.binding.taxPeriodMonthLayout.setVisibility(View.VISIBLE);
        }
        // Example: key "0" skips the year row and matches none of the escaped codes nor the empty
        // key. It leaves only the tax period text and its outer layout.
        if(!"".equals(key_tax_period) && !"0".equals(key_tax_period)) {
            this.binding.taxPeriodYear.setText(node3);
            this.binding.taxPeriodYearLayout.setVisibility(View.VISIBLE);
        }
        if("\u041f\u041b".equals(key_tax_period)) {
            this.binding.taxPeriodHalfYear.setText(node2);
            this.binding.taxPeriodHalfYearLayout.setVisibility(View.VISIBLE);
        }
        if("\u041a\u0412".equals(key_tax_period)) {
            this.binding.taxPeriodQuarter.setText(node2);
            this.binding.taxPeriodQuarterLayout.setVisibility(View.VISIBLE);
        }
        if("".equals(key_tax_period)) {
            // parseDateParts runs a second time here. When it returns null, for instance for a
            // long first part that is not a date, the date row is still shown, holding an empty
            // string.
            Long date = DocumentHelper.parseDateParts(node1, node2, node3);
            String str_date = date != null ? DateUtils.formatDateOrPlaceholder(date) : "";
            this.binding.taxPeriodDate.setText(str_date);
            this.binding.taxPeriodDateLayout.setVisibility(View.VISIBLE);
        }
        // The outer tax period layout is made visible last, whatever key was chosen, so it appears
        // even when no inner row does.
        this.binding.taxPeriodLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public ViewGroup getActionsContainer() {
        return this.binding.actionsContainer;
    }

    @Override
    public Button getMainActionButton() {
        // The cast relies on the wrapper's target being the StyledGradientButton passed in the
        // constructor. Returning it as Button compiles only because StyledGradientButton is a
        // Button subtype.
        return (StyledGradientButton) this.binding.mainActionBtnBinding.target;
    }
}
