package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ResourceIds;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.format.AmountFormatter2;

/**
 * View holder for a payment template row (template_list_item): the template name and its amount
 * in the template's currency.
 */
public class TemplateViewHolder extends RecyclerView.ViewHolder {

    /**
     * The row views; itemView is the row root that takes the click.
     */
    public static final class Binding {
        public final View itemView;
        public final StyledAppCompatTextView nameText;
        public final StyledAppCompatTextView amountText;

        public Binding(View itemView, StyledAppCompatTextView nameText, StyledAppCompatTextView amountText) {
            this.itemView = itemView;
            this.nameText = nameText;
            this.amountText = amountText;
        }
    }

    public final Binding binding;

    public TemplateViewHolder(View itemView) {
        super(itemView);
        // Every required child view must be present; otherwise the id of the first missing one is reported
        int id = ResourceIds.templateName;
        StyledAppCompatTextView nameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
        if (nameView != null) {
            id = ResourceIds.templateAmount;
            StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
            if (amountView != null) {
                binding = new Binding(itemView, nameView, amountView);
                return;
            }
        }
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void bind(Template template) {
        binding.nameText.setText(template.getTemplateName());
        AmountFormatter2.setAmountWithDefaultColors(binding.amountText, template.getAmount(), null,
                template.getCurrCode());
    }
}
