/*
 * Shows a pageable list of restriction records. Each row's text is read from named fields of a
 * RestrictionItem: a valid/removed status, an organization name, a line combining number and date,
 * and either an amount with currency or an all-funds label. View type 1 rows show a load-more
 * layout, and every other type gets a RestrictionViewHolder. That holder's constructor checks six
 * child views and throws an exception naming the first one missing.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.RestrictionListItemBinding;
import views.ViewLookup;

import com.valritix.mbcphone.structures.RestrictionItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public class RestrictionsListRVAdapter extends PagingListRVAdapter<RestrictionItem> {
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Treating every type other than 1 as a restriction row matches onCreateViewHolder, so the
    // cast holds.
    if (getItemViewType(position) != 1) {
      RestrictionViewHolder vh = (RestrictionViewHolder) holder;

      RestrictionItem item = getItem(position);

      String organizationName = item.getStringValueByName("RestrictionOrganizationName");
      // The date field is read as a long and formatted by DateUtils.
      String date = DateUtils.formatDateOrPlaceholder(item.getLongValueByName("RestrictionDate"));

      String number = item.getStringValueByName("RestrictionNumber");

      // The template receives the number first and the date second.
      String dateNumber = LocalizationUtils.formatLocalizedString(
          vh.itemView.getContext(),
          StringIds.documentDateNumberTmpl,
          number,
          date
      );

      // Only the exact string "1" means valid. Any other value, including null, shows as removed.
      int statusId = "1".equals(item.getStringValueByName("RestrictionActionStatus"))
          ? StringIds.restrictionValid
          : StringIds.restrictionRemoved;

      // Only the exact string "1" selects the whole-funds label. For a null value, "0" or any
      // other value, the numeric amount is shown.
      boolean allAccountFunds = "1".equals(item.getStringValueByName("RestrictionLimitAmountAllFunds"));

      RestrictionViewHolder.getBinding(vh).statusText.setText(LocalizationUtils.getLocalizedString(vh.itemView.getContext(), statusId));
      RestrictionViewHolder.getBinding(vh).organizationNameText.setText(organizationName);
      RestrictionViewHolder.getBinding(vh).dateNumberText.setText(dateNumber);

      // When all funds are restricted, the amount and currency fields are never read.
      if (allAccountFunds) {
        RestrictionViewHolder.getBinding(vh).amountText.setText(LocalizationUtils.getLocalizedString(
            vh.itemView.getContext(),
            StringIds.allAccountFunds
        ));
      } else {
        double amountValue = item.getDoubleValueByName("RestrictionAmount");
        String currencyCode = item.getStringValueByName("RestrictionAccCurrCode");
        // The amount is written straight into amountText with the account currency code, and the
        // third argument is passed as null.
        AmountViewFormatter.formatAmount(RestrictionViewHolder.getBinding(vh).amountText, amountValue, null, currencyCode);
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType != 1) {
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.restriction_list_item, parent, false);
      return new RestrictionViewHolder(view);
    } else {
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
      return new LoadMoreViewHolder(view);
    }
  }

  public static class RestrictionViewHolder extends RecyclerView.ViewHolder {
    private final RestrictionListItemBinding binding;

    public RestrictionViewHolder(@NonNull View itemView) {
      super(itemView);
      // Looks up the required child views; the id of the first missing one is reported
      int id = ResourceIds.amount;
      StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
      if (amountView != null) {
        id = ResourceIds.dateNumber;
        StyledAppCompatTextView dateNumberView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
        if (dateNumberView != null) {
          id = ResourceIds.guideline;
          // The guideline and the image are required for the row to be accepted, but neither is
          // kept in the binding.
          if ((Guideline) ViewLookup.findChildViewById(id, itemView) != null) {
            id = ResourceIds.image;
            if ((StyledImageView) ViewLookup.findChildViewById(id, itemView) != null) {
              id = ResourceIds.organizationName;
              StyledAppCompatTextView organizationView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
              if (organizationView != null) {
                id = ResourceIds.status;
                StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                if (statusView != null) {
                  // The root view must be a ConstraintLayout, or this cast throws.
                  this.binding = new RestrictionListItemBinding((ConstraintLayout) itemView, amountView, dateNumberView,
                      organizationView, statusView);
                  return;
                }
              }
            }
          }
        }
      }
      // Here id is the first lookup that failed. For example, if only the status view is missing,
      // the message names ResourceIds.status.
      String resourceName = itemView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static RestrictionListItemBinding getBinding(RestrictionViewHolder holder) {
      return holder.binding;
    }
  }
}
