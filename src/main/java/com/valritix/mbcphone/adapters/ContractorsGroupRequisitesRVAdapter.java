/*
 * Lists contractor groups on a paged list, with each row showing the short name, an INN line and
 * optionally a traffic-light mark. View type 1 gets the load-more layout; every other type gets a
 * contractor row and is filled in onBindViewHolder. The traffic-light mark appears only when
 * AccountAccessChecker allows it for the current customer bank record and the model's color code
 * parses.
 */
package com.valritix.mbcphone.adapters;

import parsing.ValueParser;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import R.AccountAccessChecker;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.format.AccountUtils;

import com.valritix.mbcphone.adapters.viewholders.ContractorsGroupViewHolder;
import com.valritix.mbcphone.structures.ContractorsGroupRequisites;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class ContractorsGroupRequisitesRVAdapter extends PagingListRVAdapter<ContractorsGroupRequisites> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the load-more row; every other type is a contractor row.
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.contractor_list_item, parent, false);
            return new ContractorsGroupViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
        return new PagingListRVAdapter.LoadMoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Load-more rows carry no data, so binding skips them.
        if (getItemViewType(position) != 1) {

            CharSequence text;
            String inn;
            ContractorsGroupRequisites model = getItem(position);
            ContractorsGroupViewHolder contractorsGroupVH = (ContractorsGroupViewHolder) holder;

            inn = model.getInn();
            // A null or empty INN shows the localized absent text; otherwise the INN is inserted
            // into the innTmpl template.
            if (TextUtils.isEmpty(inn)) {
                String innAbsentStr = LocalizationUtils.getLocalizedString(holder.itemView.getContext(), StringIds.innAbsent);
                text = innAbsentStr;
            } else {
                text = LocalizationUtils.formatLocalizedString(holder.itemView.getContext(),
                        StringIds.innTmpl, inn);
            }

            contractorsGroupVH.binding.contractorName.setText(model.getNameShort());
            contractorsGroupVH.binding.contractorInn.setText(text);

            final AccountAccessChecker permissions = AccountAccessChecker.getInstance();
            // Visibility is set in every branch because holders are recycled and would otherwise
            // keep the previous row's mark.
            if (permissions.isTrafficLightAllowed(AccountUtils.getCustomerBankRecordId())) {
                Integer color = ValueParser.parseColor(model.getTrafficLightColorCode());
                // A null result means the color code did not parse, so the mark is hidden rather
                // than tinted; mutate() keeps the tint on this row's drawable only.
                if (color != null) {
                    contractorsGroupVH.binding.trafficLight.getDrawable().mutate().setTint(color);
                    contractorsGroupVH.binding.trafficLight.setVisibility(View.VISIBLE);
                } else {
                    contractorsGroupVH.binding.trafficLight.setVisibility(View.GONE);
                }
            } else {
                contractorsGroupVH.binding.trafficLight.setVisibility(View.GONE);
            }
        }
    }
}
