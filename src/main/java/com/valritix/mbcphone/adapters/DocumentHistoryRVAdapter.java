/*
 * Shows document history entries as rows of a timestamp and a text, read from KeyValuePair items
 * held by the paging base adapter. The key carries the time as a number, and the value is shown
 * unchanged.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.SimpleLabelBinding;
import app.format.DateUtils;
import parsing.ValueParser;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import views.ViewFinder;

import com.valritix.mbcphone.structures.KeyValuePair;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public class DocumentHistoryRVAdapter extends PagingListRVAdapter<KeyValuePair> {

    public static class DocumentHistoryViewHolder extends RecyclerView.ViewHolder {

        private final SimpleLabelBinding binding;

        /**
         * Looks up date, then description; the exception names the first one missing, and the root
         * must be a ConstraintLayout.
         */
        public DocumentHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            int id = ResourceIds.date;
            StyledAppCompatTextView date = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
            if (date != null) {
                id = ResourceIds.description;
                StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                if (description != null) {
                    binding = new SimpleLabelBinding((ConstraintLayout) itemView, date, description);
                    return;
                }
            }
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.document_history_list_item, parent, false);

        return new DocumentHistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // data is the item list held by the paging base adapter.
        KeyValuePair item = data.get(position);

        // Parses the key as a long with null as the fallback; a null result shows the dash
        // placeholder instead of a date.
        Long value = ValueParser.toLong(item.key, null);

        DocumentHistoryViewHolder viewHolder = ((DocumentHistoryViewHolder) holder);

        // A parsed time goes to DateUtils.formatWithOffset with the pattern dd.MM.yyyy HH:mm:ss.
        viewHolder.binding.titleText.setText(value == null
                ? "--.--.---- --:--"
                : DateUtils.formatWithOffset(value, "dd.MM.yyyy HH:mm:ss")
        );
        viewHolder.binding.valueText.setText(item.value);
    }
}
