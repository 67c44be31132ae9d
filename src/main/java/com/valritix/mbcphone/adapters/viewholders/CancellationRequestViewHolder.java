/*
 * Fills a list row for a CancellationRequest. The constructor resolves five child views once. bind
 * then writes the request's number, its document type title, a line naming the cancelled document
 * and its number, the status text, and a status-coloured tint on the indicator image. bind only
 * sets values, so it can run again whenever the holder is reused for another item.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.format.DocumentHelper;
import app.format.StatusUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class CancellationRequestViewHolder extends RecyclerView.ViewHolder {


    public TextView number;

    public TextView document_type_label;

    public TextView doc_type_number;

    public TextView status;

    public ImageView statusIndicator;

    /**
     * Child views are looked up once per holder, not on every bind, so rebinding a recycled row
     * costs no view searches.
     */
    public CancellationRequestViewHolder(final View itemView) {
        super(itemView);
        number = (TextView) itemView.findViewById(ResourceIds.number);
        document_type_label = (TextView) itemView.findViewById(ResourceIds.document_type_label);
        doc_type_number = (TextView) itemView.findViewById(ResourceIds.doc_type_number);
        status = (TextView) itemView.findViewById(ResourceIds.status);

        statusIndicator = (ImageView) itemView.findViewById(ResourceIds.status_indicator);
    }

    public void bind(CancellationRequest item) {
        final String subTypeTitle = DocumentHelper.getDocTypeTitle(itemView.getContext(), item.getDocumentType());
        String documentDisplayName=CancellationRequest.getCancelDocDisplayName(itemView.getContext(), item);
        // These two values fill docTypeNumberTmpl in this order: the cancelled document's display
        // name, then the number read from the CancelDocNumber field.
        final Object[] args = new Object[]{documentDisplayName, item.getStrValueByFieldName("CancelDocNumber")};
        // Although the name ends in Id, the value goes straight to Drawable.setTint below, so it
        // is used as a colour int.
        final int bgColorRsId = StatusUtils.docStatusBackgroundColor(itemView.getContext(), item.getStatus());

        number.setText(LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.numberTmpl, item.getDocumentNumber()));

        document_type_label.setText(subTypeTitle);

        doc_type_number.setText(LocalizationUtils.formatLocalizedString(itemView.getContext(), StringIds.docTypeNumberTmpl, args));

        // The label depends on both the status and the document type, so the same status can read
        // differently for other document kinds.
        status.setText(StatusUtils.statusLabel(item.getStatus(), item.getDocumentType()));
        // The tint is applied to the drawable held by the indicator view, mutated first so other
        // views that share its state keep their own colour.
        Drawable drawable = statusIndicator.getDrawable().mutate();
        drawable.setTint(bgColorRsId);
    }
}
