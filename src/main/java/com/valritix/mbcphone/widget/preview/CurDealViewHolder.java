/*
 * Builds one deal's detail row. The constructor inflates the layout, checks that every required
 * child view exists, and wraps them in a binding; if a view is missing it throws with that view's
 * resource name. `bind` stores the click listener and fills the fixed fields from a `CurDeal`. It
 * then rebuilds three dynamic lists (operations, ground documents, attachments), each with a
 * tinted middle divider. Attachment rows carry their list index as a tag, so the holder's own
 * `onClick` can report the clicked position back to the listener stored by the most recent `bind`.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import views.ViewFinder;

import com.valritix.mbcphone.structures.CurDeal;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.StatementRowBinding;

import app.callbacks.ItemClickListener;

import java.util.List;

import app.format.AmountViewFormatter;
import app.format.DateUtils;

public class CurDealViewHolder implements View.OnClickListener {

    /**
     * Assigned only on the constructor's success path; every other path throws, so a constructed
     * holder always has a complete binding.
     */
    public final StatementRowBinding binding;

    /**
     * Replaced on every `bind`; may be null, in which case attachment clicks are ignored.
     */
    private ItemClickListener attachmentClickListener;

    public CurDealViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                             .inflate(LayoutIds.cur_deal_view_layout, parent, false);
        // Declared outside the labeled block so the code after the block can still read the last
        // ID tried, which is the ID of the missing view.
        int id;
        // every required child view is looked up in turn; the first missing one is reported below
        lookup:
        {
            id = ResourceIds.attachmentsList;
            LinearLayout attachmentsList = (LinearLayout) ViewFinder.findChildViewById(id, v);
            if (attachmentsList == null) break lookup;
            id = ResourceIds.dealName;
            StyledAppCompatTextView dealName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (dealName == null) break lookup;
            id = ResourceIds.dealType;
            StyledAppCompatTextView dealType = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (dealType == null) break lookup;
            id = ResourceIds.grndDateOfRefund;
            StyledAppCompatTextView grndDateOfRefund = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (grndDateOfRefund == null) break lookup;
            id = ResourceIds.grndDocDate;
            StyledAppCompatTextView grndDocDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (grndDocDate == null) break lookup;
            id = ResourceIds.groundDocList;
            LinearLayout groundDocList = (LinearLayout) ViewFinder.findChildViewById(id, v);
            if (groundDocList == null) break lookup;
            id = ResourceIds.labelAttachmentsList;
            StyledAppCompatTextView labelAttachmentsList = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (labelAttachmentsList == null) break lookup;
            id = ResourceIds.labelDealName;
            StyledAppCompatTextView labelDealName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (labelDealName == null) break lookup;
            id = ResourceIds.labelDealType;
            if ((StyledAppCompatTextView) ViewFinder.findChildViewById(id, v) == null) break lookup;
            id = ResourceIds.labelGrndDateOfRefund;
            StyledAppCompatTextView labelGrndDateOfRefund = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (labelGrndDateOfRefund == null) break lookup;
            id = ResourceIds.labelGrndDocDate;
            StyledAppCompatTextView labelGrndDocDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (labelGrndDocDate == null) break lookup;
            id = ResourceIds.labelGroundDocList;
            StyledAppCompatTextView labelGroundDocList = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (labelGroundDocList == null) break lookup;
            id = ResourceIds.labelOperationsList;
            StyledAppCompatTextView labelOperationsList = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (labelOperationsList == null) break lookup;
            id = ResourceIds.labelUniqueContractNumber;
            StyledAppCompatTextView labelUniqueContractNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (labelUniqueContractNumber == null) break lookup;
            id = ResourceIds.note;
            StyledAppCompatTextView note = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (note == null) break lookup;
            id = ResourceIds.operationsList;
            LinearLayout operationsList = (LinearLayout) ViewFinder.findChildViewById(id, v);
            if (operationsList == null) break lookup;
            id = ResourceIds.uniqueContractNumber;
            StyledAppCompatTextView uniqueContractNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, v);
            if (uniqueContractNumber == null) break lookup;

            // The cast requires the inflated layout's root to be a `LinearLayout`. The
            // `labelDealType` view checked above is not passed to the binding.
            binding = new StatementRowBinding((LinearLayout) v, attachmentsList,
                    dealName, dealType, grndDateOfRefund, grndDocDate, groundDocList,
                    labelAttachmentsList, labelDealName, labelGrndDateOfRefund, labelGrndDocDate,
                    labelGroundDocList, labelOperationsList, labelUniqueContractNumber,
                    note, operationsList, uniqueContractNumber);
            // Returning here skips the throw below, which is reached only through a `break
            // lookup`.
            return;
        }
        // For example, if the `dealType` view is absent, the lookup breaks with `id` equal to
        // `ResourceIds.dealType`, so the message names that resource.
        String resourceName = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    //[====================================================================================]
    //[=======================================[__PRIVATE__]==============================]
    //[====================================================================================]

    private void setupAttachmentsView(List<CurDeal.Attachment> attachmentList) {
        // A null list is treated the same as an empty one: the label and container are hidden and
        // the method returns before any divider or child work.
        if(attachmentList == null || attachmentList.isEmpty()) {
            binding.labelAttachmentsList.setVisibility(View.GONE);
            binding.attachmentsList.setVisibility(View.GONE);
            return;
        }
        setupContainerDivider(binding.attachmentsList);
        // Clears rows from an earlier `bind`, so binding twice does not duplicate attachments.
        binding.attachmentsList.removeAllViews();

        Context context = binding.root.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The same pixel offset is used for both the top and bottom margin of every row.
        int verticalMargin = context.getResources()
                                    .getDimensionPixelOffset(Dimens.medium_horizontal_margin);

        for (int i = 0; i < attachmentList.size(); i++) {
            View v = inflater.inflate(
                    LayoutIds.list_item_attachment, binding.attachmentsList, false);
            View attachmentLayout = v.findViewById(ResourceIds.attachment_layout);
            TextView fileName = v.findViewById(ResourceIds.attachment_name);

            CurDeal.Attachment item = attachmentList.get(i);
            // `TextUtils.isEmpty` is true for both null and "", so either case shows the literal
            // "file".
            fileName.setText(TextUtils.isEmpty(item.getFileName()) ? "file" : item.getFileName());

            // The tag is the zero-based list index that `onClick` reads back; for example, the
            // third attachment gets tag 2, and a click on it calls `onItemClick(2)`.
            attachmentLayout.setTag(i);
            // The holder itself handles the click, so `onClick` must filter on the view ID.
            attachmentLayout.setOnClickListener(this);

            // dynamically set vertical margin
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
            // The cast above works because inflating with `attachmentsList` as the parent and
            // `attachToRoot` false gives the row `LinearLayout.LayoutParams`; without a parent,
            // `getLayoutParams` could be null.
            params.topMargin = verticalMargin;
            params.bottomMargin = verticalMargin;

            binding.attachmentsList.addView(v);
        }
    }

    private void setupCommonFieldsView(CurDeal curDeal) {
        Context context = binding.root.getContext();

        // The registration flag picks which localized deal-type string is shown.
        int resId = curDeal.isRegisteredInBank() ? StringIds.dealTypeRegisteredInBank
                                                 : StringIds.dealTypeNotRegisteredInBank;
        binding.dealType.setText(LocalizationUtils.getLocalizedString(context, resId));
        binding.uniqueContractNumber.setText(curDeal.getGrndDocNumber());
        // The date is formatted by `DateUtils`, which falls back to a placeholder instead of
        // showing a raw value.
        binding.grndDocDate.setText(DateUtils.formatDateOrPlaceholder(curDeal.getGrndDocDate()));

        // dealName
        binding.labelDealName.setVisibility(TextUtils.isEmpty(curDeal.getDealName()) ? View.GONE : View.VISIBLE);
        binding.dealName.setText(curDeal.getDealName());
        // Copies the label's visibility so the name and its label are always shown or hidden
        // together; this line depends on the label's visibility having been set just above.
        binding.dealName.setVisibility(binding.labelDealName.getVisibility());

        // description
        binding.note.setText(curDeal.getDescription());

        // Unregistered deals reuse the number and date rows under contract labels and hide the
        // refund date. Registered deals keep the layout's own labels and fill in the refund date.
        if (!curDeal.isRegisteredInBank()) {
            // not registered in bank
            binding.labelUniqueContractNumber.setText(LocalizationUtils.getLocalizedString(context, StringIds.contractNumber));
            binding.labelGrndDocDate.setText(LocalizationUtils.getLocalizedString(context, StringIds.contractDate));
            binding.labelGrndDateOfRefund.setVisibility(View.GONE);
            binding.grndDateOfRefund.setVisibility(View.GONE);
        } else {
            binding.grndDateOfRefund.setText(DateUtils.formatDateOrPlaceholder(curDeal.getGrndDateOfRefund()));
        }
    }

    private void setupContainerDivider(LinearLayout layout) {
        Context context = binding.root.getContext();
        // Dividers are drawn only between children, not before the first or after the last.
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        Drawable divider = ContextCompat.getDrawable(context, Drawables.divider);
        if (divider != null) {
            // `mutate` gives this container its own drawable state, so the tint below does not
            // change other users of the same divider resource.
            divider = divider.mutate();
            // The color is looked up through `ThemeResources` using the divider color key, with
            // the separator color resource also supplied.
            int color = ThemeResources.getThemeColor(context, StringIds.key_dividerColor, ColorRes.separator);
            divider.setTint(color);
        }
        // Reached even when the drawable lookup returned null; in that case null is passed as the
        // divider.
        layout.setDividerDrawable(divider);
    }

    private void setupGroundDocsView(List<CurDeal.GroundDoc> groundDocList) {
        if(groundDocList == null || groundDocList.isEmpty()) {
            binding.labelGroundDocList.setVisibility(View.GONE);
            binding.groundDocList.setVisibility(View.GONE);
            return;
        }
        setupContainerDivider(binding.groundDocList);
        // Prevents rows from a previous `bind` from piling up.
        binding.groundDocList.removeAllViews();

        Context context = binding.root.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i < groundDocList.size(); i++) {
            View v = inflater.inflate(
                    LayoutIds.cur_deal_ground_doc_view_layout, binding.groundDocList, false);
            TextView type = v.findViewById(ResourceIds.documentType);
            TextView number = v.findViewById(ResourceIds.documentNumber);
            TextView date = v.findViewById(ResourceIds.date);
            // This `findViewById` call searches only inside the inflated row, so this `note` is
            // the row's own view and not the holder's top-level `note` field.
            TextView description = v.findViewById(ResourceIds.note);

            CurDeal.GroundDoc item = groundDocList.get(i);
            type.setText(item.getGrndDocType());
            number.setText(item.getGrndDocNumber());
            date.setText(DateUtils.formatDateOrPlaceholder(item.getGrndDocDate()));
            description.setText(item.getDescription());

            binding.groundDocList.addView(v);
        }
    }

    private void setupOperationsView(List<CurDeal.Operation> operationList) {
        if(operationList == null || operationList.isEmpty()) {
            binding.labelOperationsList.setVisibility(View.GONE);
            binding.operationsList.setVisibility(View.GONE);
            return;
        }
        setupContainerDivider(binding.operationsList);
        // Like the other lists, existing rows are removed before the new ones are added.
        binding.operationsList.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(binding.root.getContext());
        for (int i = 0; i < operationList.size(); i++) {
            View v = inflater.inflate(
                    LayoutIds.cur_deal_operation_view_layout, binding.operationsList, false);
            TextView operationCode = v.findViewById(ResourceIds.operCode);
            TextView amount = v.findViewById(ResourceIds.amount);

            CurDeal.Operation item = operationList.get(i);
            operationCode.setText(item.getOperCode());
            // `AmountViewFormatter` writes the amount directly into the view, using the
            // operation's currency ISO code.
            AmountViewFormatter.formatAmount(amount, item.getEnrollSum(), null, item.getCurrIsoCode());

            binding.operationsList.addView(v);
        }
    }

    //[====================================================================================]
    //[========================================[__PUBLIC__]===============================]
    //[====================================================================================]

    public void bind(CurDeal curDeal, ItemClickListener attachmentClickListener) {
        // The listener is stored before any attachment rows are built, so their clicks report to
        // this bind's listener. A later `bind` replaces it.
        this.attachmentClickListener = attachmentClickListener;
        setupCommonFieldsView(curDeal);
        // Each list section hides itself when its data is null or empty, so the order of these
        // calls only affects the order of work, not which sections appear.
        setupOperationsView(curDeal.getOperations());
        setupGroundDocsView(curDeal.getGroundDocs());
        setupAttachmentsView(curDeal.getAttachments());
    }

    //[====================================================================================]
    //[==================================[View.OnClickListener]============================]
    //[====================================================================================]

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only attachment rows carry this ID. Clicks are dropped when no listener was supplied.
        if(id == ResourceIds.attachment_layout && attachmentClickListener != null) {
            Integer position = (Integer)v.getTag();
            // The tag is set only by `setupAttachmentsView`; a missing or negative tag is ignored
            // rather than reported.
            if(position != null && position >= 0) {
                attachmentClickListener.onItemClick(position);
            }
        }
    }
}
