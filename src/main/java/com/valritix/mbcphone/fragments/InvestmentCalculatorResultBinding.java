/*
 * Inflates the investment calculator result layout and gathers its root plus nine child views into
 * a LinearDetailBinding, exposed as the single binding field. Each lookup is nested inside the
 * previous null check, so the binding is built only when all nine views exist. Otherwise a
 * NullPointerException names the first missing id.
 */
package com.valritix.mbcphone.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.LinearDetailBinding;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import util.ViewFinder;

public final class InvestmentCalculatorResultBinding {

    /**
     * Assigned only on full success; a constructed instance never holds a partially filled
     * binding.
     */
    public final LinearDetailBinding binding;

    public InvestmentCalculatorResultBinding(ViewGroup viewGroup) {
        // attachToRoot is false, so the parent supplies only layout params and the caller must
        // attach the root.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.investment_calculator_result_layout, viewGroup, false);
        // id tracks the lookup in progress, so if icon_info were missing the final message would
        // name ResourceIds.icon_info.
        int id = ResourceIds.firstOption;
        StyledAppCompatTextView firstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
        if (firstOption != null) {
            id = ResourceIds.icon_info;
            // This is the only lookup cast to StyledImageView; the others expect text views or,
            // for optionsContainer, a LinearLayout.
            StyledImageView iconInfo = (StyledImageView) ViewFinder.findChildViewById(id, root);
            if (iconInfo != null) {
                id = ResourceIds.investmentDesc;
                StyledAppCompatTextView investmentDesc = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                if (investmentDesc != null) {
                    id = ResourceIds.investmentTypeName;
                    StyledAppCompatTextView investmentTypeName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                    if (investmentTypeName != null) {
                        id = ResourceIds.labelFirstOption;
                        StyledAppCompatTextView labelFirstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                        if (labelFirstOption != null) {
                            id = ResourceIds.labelSecondOption;
                            StyledAppCompatTextView labelSecondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                            if (labelSecondOption != null) {
                                id = ResourceIds.optionsContainer;
                                LinearLayout optionsContainer = (LinearLayout) ViewFinder.findChildViewById(id, root);
                                if (optionsContainer != null) {
                                    id = ResourceIds.paymentPeriodicity;
                                    StyledAppCompatTextView paymentPeriodicity = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                                    if (paymentPeriodicity != null) {
                                        id = ResourceIds.secondOption;
                                        StyledAppCompatTextView secondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                                        if (secondOption != null) {
                                            // The root is cast to LinearLayout, so the layout's
                                            // top element must be one.
                                            this.binding = new LinearDetailBinding((LinearLayout) root, firstOption, iconInfo, investmentDesc, investmentTypeName, labelFirstOption, labelSecondOption, optionsContainer, paymentPeriodicity, secondOption);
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
        // Reached only after a null lookup; the id is converted to its resource name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
