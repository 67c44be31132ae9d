/*
 * Fills a list row for a contractors group. The constructor checks four required children in a
 * fixed order and keeps three of them, with the root, in a ContractorsGroupBinding. If any child
 * is missing, it throws NullPointerException naming that view's resource. bind shows the group
 * name, an INN line with a placeholder when the INN is empty, and a traffic-light icon. The icon
 * is tinted and shown only when the feature is allowed for the customer's bank record and the
 * group's colour code parses.
 */
package com.valritix.mbcphone.adapters.viewholders;

import parsing.ValueParser;

import app.ui.binding.ContractorsGroupBinding;
import R.AccountAccessChecker;
import app.format.AccountUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public class ContractorsGroupViewHolder extends RecyclerView.ViewHolder {

    public final ContractorsGroupBinding binding;

    public ContractorsGroupViewHolder(final View itemView) {
        super(itemView);
        // Each required child is looked up in turn; the id of the first missing one is reported
        int viewId = ResourceIds.customer;
        StyledAppCompatTextView customer = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
        if (customer != null) {
            viewId = ResourceIds.ico_traffic_light;
            ImageView icoTrafficLight = (ImageView) ViewFinder.findChildViewById(viewId, itemView);
            if (icoTrafficLight != null) {
                viewId = ResourceIds.image;
                // The image view is only checked for presence; it is not passed to the binding.
                if ((StyledImageView) ViewFinder.findChildViewById(viewId, itemView) != null) {
                    viewId = ResourceIds.inn;
                    StyledAppCompatTextView inn = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
                    if (inn != null) {
                        binding = new ContractorsGroupBinding((ConstraintLayout) itemView, customer, icoTrafficLight, inn);
                        return;
                    }
                }
            }
        }
        // viewId is updated just before each lookup, so it still holds the id that failed. For
        // example, if only the inn view is absent, the message names the inn resource.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void bind(final ContractorsGroup group)
    {
        // A null or empty INN shows the innAbsent text; otherwise the INN is inserted into
        // innTmpl.
        final String inn = !TextUtils.isEmpty(group.getINN()) ?
                LocalizationUtils.formatLocalizedString(itemView.getContext(),
                        StringIds.innTmpl, group.getINN()) : LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.innAbsent);

        binding.customer.setText(group.getName());
        binding.inn.setText(inn);

        // The check uses the current customer's bank record, not anything from the group, so it
        // gives the same answer for every row bound in that state.
        boolean isNeedShowTrafficLight = AccountAccessChecker.getInstance().isTrafficLightAllowed(AccountUtils.getCustomerBankRecordId());
        int trafficLightVisibility = View.GONE;
        if (isNeedShowTrafficLight)
        {
            // A null result leaves the icon untinted and its visibility at GONE.
            Integer color = ValueParser.parseColor(group.getTrafficLightColorCode());
            if (color != null)
            {
                Drawable drawable = binding.icoTrafficLight.getDrawable().mutate();
                drawable.setTint(color);
                trafficLightVisibility = View.VISIBLE;
            }
        }
        // Visibility is set on every bind, so a recycled row that showed the icon for a previous
        // group hides it when this group has no usable colour.
        binding.icoTrafficLight.setVisibility(trafficLightVisibility);
    }
}
