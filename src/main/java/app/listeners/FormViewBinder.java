package app.listeners;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.List;

import app.ui.binding.LinearSummaryPanel;
import views.ViewFinder;

/**
 * Inflates the credit contract view (credit_contract_view_layout) for a form container, without
 * attaching it, and fills its label/value rows.
 */
public final class FormViewBinder {

    public final LinearSummaryPanel summaryPanel;

    public FormViewBinder(ViewGroup formContainer) {
        View view = LayoutInflater.from(formContainer.getContext())
                .inflate(LayoutIds.credit_contract_view_layout, formContainer, false);
        // Every required child view must be present; otherwise the id of the first missing one is reported
        int id = ResourceIds.attributesContainer;
        LinearLayout attributesContainer = (LinearLayout) ViewFinder.findChildViewById(id, view);
        if (attributesContainer != null) {
            id = ResourceIds.commissionsContainer;
            LinearLayout commissionsContainer = (LinearLayout) ViewFinder.findChildViewById(id, view);
            if (commissionsContainer != null) {
                id = ResourceIds.labelCommissionsContainer;
                StyledAppCompatTextView commissionsLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                if (commissionsLabel != null) {
                    id = ResourceIds.details_container;
                    LinearLayout detailsContainer = (LinearLayout) ViewFinder.findChildViewById(id, view);
                    if (detailsContainer != null) {
                        id = ResourceIds.labelAttributesContainer;
                        StyledAppCompatTextView attributesLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                        if (attributesLabel != null) {
                            id = ResourceIds.date_and_number;
                            StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                            if (dateAndNumber != null) {
                                id = ResourceIds.status;
                                StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                                if (status != null) {
                                    id = ResourceIds.title;
                                    StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, view);
                                    if (title != null) {
                                        summaryPanel = new LinearSummaryPanel((LinearLayout) view, attributesContainer,
                                                commissionsContainer, commissionsLabel, detailsContainer, attributesLabel,
                                                dateAndNumber, status, title);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Adds one label/value row to the container for each item. A null or empty list hides the
     * container and its label instead.
     */
    public void fillRows(LinearLayout container, TextView label, List<SimpleDictItem> items) {
        if (items == null || items.isEmpty()) {
            container.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        label.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (SimpleDictItem item : items) {
            View itemLayout = inflater.inflate(LayoutIds.label_value_view_layout, container, false);
            TextView itemLabelView = itemLayout.findViewById(ResourceIds.label);
            TextView itemValueView = itemLayout.findViewById(ResourceIds.value);
            itemLabelView.setText(item.getKey());
            itemValueView.setText(item.getValue());
            container.addView(itemLayout);
        }
    }
}
