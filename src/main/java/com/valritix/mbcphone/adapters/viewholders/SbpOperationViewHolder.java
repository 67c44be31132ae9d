/*
 * Fills one SBP operation row in a list from an SbpOperation record. The constructor looks up each
 * required child view in a fixed order and throws, naming the first one missing. It then wraps the
 * views in a binding and works out once whether the current customer has more than one RUR or RUB
 * account. bind reads the operation's type code and uses it, together with that flag, to choose
 * the title, the second line, the amount sign and the type label. A status label and tinted
 * indicator are shown only for rejected operations.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ResourceIds;
import app.resources.StringIds;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.ImageDetailBinding;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;

public class SbpOperationViewHolder extends RecyclerView.ViewHolder {

    private final ImageDetailBinding binding;
    /**
     * Set once in the constructor, so account changes made after the holder exists are not seen by
     * later binds; getTitleText uses it to choose between account numbers and counterparty
     * details.
     */
    private final boolean isManyRurAccounts;

    public SbpOperationViewHolder(View rootView) {
        super(rootView);

        // id always holds the id of the lookup in progress. When any lookup returns null, control
        // drops out of the nested ifs to the throw below, which reports that id's resource name.
        // The guideline and image are only checked for presence and are not kept.
        int id = ResourceIds.amount;
        StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
        if (amountView != null) {
            id = ResourceIds.ground;
            StyledAppCompatTextView groundView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (groundView != null) {
                id = ResourceIds.guideline;
                if ((Guideline) ViewFinder.findChildViewById(id, rootView) != null) {
                    id = ResourceIds.image;
                    if ((StyledImageView) ViewFinder.findChildViewById(id, rootView) != null) {
                        id = ResourceIds.name;
                        StyledAppCompatTextView nameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                        if (nameView != null) {
                            id = ResourceIds.operation_type;
                            StyledAppCompatTextView operationTypeView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                            if (operationTypeView != null) {
                                id = ResourceIds.phoneNumber;
                                StyledAppCompatTextView phoneNumberView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                                if (phoneNumberView != null) {
                                    id = ResourceIds.status;
                                    StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
                                    if (statusView != null) {
                                        id = ResourceIds.status_indicator;
                                        ImageView statusIndicatorView = (ImageView) ViewFinder.findChildViewById(id, rootView);
                                        if (statusIndicatorView != null) {
                                            binding = new ImageDetailBinding(statusIndicatorView, (ConstraintLayout) rootView, amountView, groundView,
                                                    nameView, operationTypeView, phoneNumberView, statusView);

                                            // Counts the current customer's accounts whose
                                            // currency alpha code is RUR or RUB. More than one
                                            // match makes every title an account number rather
                                            // than a PAM, merchant or document number.
                                            String[] currAlphaCodes = new String[]{"RUR", "RUB"};
                                            BankDataIndex disrToCust = MBSClient.getAppContext().getMainDataManager().bankData;
                                            isManyRurAccounts = disrToCust.filterAccounts(AccountUtils.getCurrentCustomerId(), currAlphaCodes, null, null).size() > 1;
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
        // Reached only when a lookup returned null; id still names the view that was not found.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Sorts type codes into three sets: "1", "4" and "7" are receive, "2", "3", "5" and "6" are
     * reverse, and "4" and "5" are orders. Example with one RUR account: type "4" gives the
     * document number, type "1" with TspCount "0" gives the PAM, and type "1" with TspCount "3"
     * and an empty merchant name gives the merchant's registered name. Any type outside "1" to "7"
     * gives null.
     */
    private String getTitleText(SbpOperation operation) {
        String type = operation.getOperationType();
        boolean isSBP = "1".equals(type);
        boolean isReceive = isSBP || "4".equals(type) || "7".equals(type);
        boolean isReceiveReverse = "2".equals(type) || "3".equals(type) || "5".equals(type)|| "6".equals(type);
        boolean isOrder = "4".equals(type) || "5".equals(type);

        // With several RUR accounts, receive types show the contractor's account and all other
        // types show the operation's own account, both formatted by AccountUtils.
        if (isManyRurAccounts) {
            return AccountUtils.formatAccountNumber(isReceive ? operation.getContractorAccount() : operation.getAccountNumber(), false);
        } else {
            boolean tspZero = "0".equals(operation.getTspCount());

            // Orders are checked first, so type "4" never reaches the receive branches even though
            // it also counts as receive.
            if (isOrder) {
                return operation.getDocumentNumber();
            } else if (isReceiveReverse || (isReceive && tspZero)) {
                return operation.getPam();
            } else if (isReceive) {
                String merchantName = operation.getMerchantName();

                if (TextUtils.isEmpty(merchantName)) {
                    return operation.getMerchantRegName();
                } else {
                    return merchantName;
                }
            } else {
                return null;
            }
        }
    }

    public void bind(SbpOperation operation) {
        String title = getTitleText(operation);

        // Maps the numeric ISO code to its alpha code through the shared dictionary. A null code
        // falls back to Currency.NATIONAL and skips building a Currency.
        String isoCode = operation.getIsoCode();
        String currencyAlphaCode = (String) CurrencyDictionary.getInstance().numericToAlphaCode.get(isoCode);
        Currency currency = isoCode != null? new Currency(isoCode, currencyAlphaCode) : Currency.NATIONAL;

        String type = operation.getOperationType();
        // The same receive set as getTitleText; setAmountText is passed 1 for these types and 0
        // for all others.
        boolean isReceive = "1".equals(type) || "7".equals(type) || "4".equals(type);

        binding.text3.setText(title);

        // Type "4" shows the payer organisation and "5" the receiver organisation. Every other
        // type shows the receiver phone after DocumentHelper.normalizePhone.
        if ("4".equals(type)) {
            binding.text5.setText(operation.getPayerOrgName());
        } else if ("5".equals(type)) {
            binding.text5.setText(operation.getReceiverOrgName());
        } else {
            binding.text5.setText(DocumentHelper.normalizePhone(operation.getReceiverPhone()));
        }

        binding.text2.setText(operation.getGround());
        AmountViewFormatter.setAmountText(binding.text1, isReceive ? 1 : 0, operation.getAmount(), currency);

        // Only "RJCT" shows the denied label and the indicator. Every other status hides both, and
        // this also clears them on a recycled row that last showed a rejected operation. The
        // indicator tint comes from StatusUtils for the fixed status code 15.
        if ("RJCT".equals(operation.getStatus())) {
            String statusText = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.sbpOperationStatusDenied);
            binding.text6.setText(statusText);
            // Tints the drawable, mutated first so other views that share its state keep their
            // own colour.
            binding.iconImage.getDrawable().mutate().setTint(StatusUtils.docStatusBackgroundColor(itemView.getContext(), 15));
            binding.text6.setVisibility(View.VISIBLE);
            binding.iconImage.setVisibility(View.VISIBLE);
        } else {
            binding.text6.setVisibility(View.GONE);
            binding.iconImage.setVisibility(View.GONE);
        }

        // Each known type code maps to one localized label, and "4" and "5" share the B2B label.
        // An unknown code gets the emptyString resource, so a recycled row never keeps its
        // previous label.
        if ("1".equals(type)) {
            binding.text4.setText(LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.typeC2B));
        } else if ("2".equals(type)) {
            binding.text4.setText(LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.typeB2C));
        } else if ("3".equals(type)) {
            binding.text4.setText(LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.refundB2C));
        } else if ("4".equals(type) || "5".equals(type)) {
            binding.text4.setText(LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.typeB2B));
        } else if ("6".equals(type)) {
            binding.text4.setText(LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.cashback));
        } else if ("7".equals(type)) {
            binding.text4.setText(LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.refundCashback));
        } else {
            binding.text4.setText(LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.emptyString));
        }
    }
}
