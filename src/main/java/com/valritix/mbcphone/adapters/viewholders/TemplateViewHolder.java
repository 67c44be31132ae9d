package com.valritix.mbcphone.adapters.viewholders;

import app.resources.ResourceIds;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.adapters.SwipeItemLayouts;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.format.AmountViewFormatter;

/**
 * View holder for a payment template row (template_list_item): the template name and its amount
 * in the template's currency, and the delete button that a swipe shows beside them.
 */
public class TemplateViewHolder extends RecyclerView.ViewHolder implements SwipeItemLayouts {

    /**
     * The row views; itemView is the row root that takes the click.
     */
    public static final class Binding {
        public final View itemView;
        public final StyledAppCompatTextView nameText;
        public final StyledAppCompatTextView amountText;
        public final View contentLayout;
        public final View deleteButton;

        public Binding(View itemView, StyledAppCompatTextView nameText, StyledAppCompatTextView amountText,
                       View contentLayout, View deleteButton) {
            this.itemView = itemView;
            this.nameText = nameText;
            this.amountText = amountText;
            this.contentLayout = contentLayout;
            this.deleteButton = deleteButton;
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
                id = ResourceIds.item_content_layout;
                View contentLayout = ViewFinder.findChildViewById(id, itemView);
                if (contentLayout != null) {
                    id = ResourceIds.delete_template_btn;
                    View deleteButton = ViewFinder.findChildViewById(id, itemView);
                    if (deleteButton != null) {
                        binding = new Binding(itemView, nameView, amountView, contentLayout, deleteButton);
                        return;
                    }
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getItemContentLayout() {
        return binding.contentLayout;
    }

    @Override
    public View getDeleteBtnLayout() {
        return binding.deleteButton;
    }

    public void bind(Template template) {
        binding.nameText.setText(template.getTemplateName());
        AmountViewFormatter.setAmountWithDefaultColors(binding.amountText, template.getAmount(), null,
                template.getCurrCode());
    }
}
