/*
 * Shows the selected customer's short name in a title TextView and lets the user switch customer
 * through a bottom-sheet picker when there are two or more. drawValues stores the list, then hides
 * the title when the list is empty or draws the current customer. A pick in the sheet updates the
 * stored id, redraws the title and notifies the listener. resetState detaches the title and drops
 * the fragment reference.
 */
package com.valritix.mbcphone.toolset;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.format.AccountUtils;
import app.resources.ArrayRes;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;

import com.valritix.mbcphone.dialogs.bottomsheet.CustomersBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.ItemPickerListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import java.util.List;

public class CustomerChooser implements View.OnClickListener {

    private DefaultFragment context;
    private BankDataIndex bankData;
    private CustomerSelectListener listener;

    private TextView title;
    private List<Customer> customers;

    private boolean hideArrow;
    /**
     * Starts as the id from AccountUtils and is replaced on each pick, so a later drawValues keeps
     * the selection.
     */
    private String currentCustomerId;

    public CustomerChooser(DefaultFragment context, TextView title, BankDataIndex bankData, CustomerSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.bankData = bankData;
        this.currentCustomerId = AccountUtils.getCurrentCustomerId();
        this.title = title;

        this.title.setOnClickListener(this);
    }

    private Customer getCurrentCustomer() {
        return bankData.findCustomer(currentCustomerId);
    }

    private int getCurrentCustomerPosition() {
        Customer customer = getCurrentCustomer();
        // Falls back to the first customer when bankData has no match for the id or the list does
        // not contain it; for example, -1 becomes 0.
        int position = (customer != null) ? customers.indexOf(customer) : -1;
        if(position < 0) position = 0;
        return position;
    }

    private void onSelectCustomer(Customer customer) {
        this.currentCustomerId = customer.getBankRecordID();
        setTitle(customer);
        if(listener != null) {
            listener.onSelectCustomer(customer);
        }

    }

    private void setTitle(@Nullable Customer customer) {

        SpannableString title = null;
        Drawable buttonIcon = null;

        if(customer != null) {
            Context context = this.context.getContext();
            String customerNameShort = customer.getNameShort();
            int subTextColorRes = ColorRes.secondary_text_color;
            int textColorRes = ColorRes.primary_text_color;
            if (!TextUtils.isEmpty(customerNameShort)) {

                String[] icf = context.getResources().getStringArray(ArrayRes.legal_entity_forms);

                // Length of the matching legal-form prefix; the loop does not stop at a match, so
                // the last matching entry in the array wins.
                int icfLength = 0;
                for(String ic : icf) {
                    if(customerNameShort.startsWith(ic)) {
                        icfLength = ic.length();
                    }
                }

                title = new SpannableString(customerNameShort);
                // The prefix is coloured with the secondary text colour unless it is the whole
                // name, and the rest uses the primary colour; for a 10-character name with a
                // 3-character prefix, characters 0–3 are secondary and 3–10 primary.
                if (icfLength > 0 && icfLength != customerNameShort.length()) {
                    int icfColor = ThemeResources.resolveTextColor(context, subTextColorRes);
                    title.setSpan(new ForegroundColorSpan(icfColor), 0, icfLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                int color = ThemeResources.resolveTextColor(context, textColorRes);
                title.setSpan(new ForegroundColorSpan(color), icfLength, customerNameShort.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // A null customer or an empty short name leaves title null, which clears the text.
        this.title.setText(title);

        // Reads customers, so drawValues must store the list before this is called.
        int size = this.customers.size();
        if(!hideArrow && size > 1) {
            Drawable icon = ContextCompat.getDrawable(this.title.getContext(), Drawables.ic_arrow_down);
            if(icon != null) {
                // mutate gives this view its own drawable state, so later changes do not reach
                // other users of the same resource.
                icon = icon.mutate();
            }
            buttonIcon = icon;
            int iconSize = (icon != null) ? this.context.getResources().getDimensionPixelSize(Dimens.standard_horizontal_padding) : 0;
            this.title.setCompoundDrawablePadding(iconSize);
        }
        this.title.setCompoundDrawablesWithIntrinsicBounds(null, null, buttonIcon, null);
    }

    public void drawValues(List<Customer> data) {

        this.customers = data;
        int size = (data != null) ? data.size() : 0;
        if(size == 0) {
            title.setVisibility(View.GONE);
        }
        else {
            title.setVisibility(View.VISIBLE);
            setTitle(data.get(getCurrentCustomerPosition()));
        }
    }

    @Override
    public void onClick(View v) {

        // The picker opens only with two or more customers, the same condition under which the
        // arrow is drawn.
        if(customers != null && customers.size() >= 2) {

            if(context.getFragmentManager() != null) {
                CustomersBottomFragment fragment = new CustomersBottomFragment();
                fragment.setListener((ItemPickerListener<Customer>) this::onSelectCustomer);
                fragment.show(context.getFragmentManager(), CustomersBottomFragment.TAG);
            }

        }
    }

    public void resetState() {
        context = null;
        if(title != null) {
            title.setOnClickListener(null);
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            title.setCompoundDrawablePadding(0);
            title = null;
        }
    }


    public void setHideArrow(boolean hide) {
        this.hideArrow = hide;
    }
}
