/*
 * Lists the bank's customers in a bottom-sheet picker, with each row showing the short name and
 * one summed balance per currency. onCreate takes the shared BankDataIndex, and
 * onCreateContentView orders the list with the current customer at index 0 before the superclass
 * builds the content. setupViewItems inflates one row per entry, sets the row's list index as its
 * tag and makes this fragment its click listener, so a click can be mapped back to the customer.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomersBottomFragment extends SimpleListBottomFragment<Customer> {

    public static final String TAG = CustomersBottomFragment.class.getSimpleName() + "_TAG";

    protected BankDataIndex bankData;

    /**
     * Adds one TextView per currency key in the customer's summary, holding the sum of
     * getCurrentRest over that currency's accounts. For example, two accounts holding 100 and 50
     * produce one view showing 150.
     */
    private void setupAmounts(ViewGroup parent, String customerId, int textColor, int currencyTextColor) {
        for (Map.Entry<String, List<Account>> entry : bankData.getCustomerSummary(customerId).accountsByCurrency.entrySet()) {
            String icurrday = entry.getKey();
            double sum = 0;
            for (Account acc: entry.getValue()) {
                sum += acc.getCurrentRest();
            }
            TextView amountView = new TextView(parent.getContext());
            AmountViewFormatter.formatAmountColored(amountView, sum, null, icurrday, textColor, currencyTextColor);
            parent.addView(amountView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstateState) {
        // The sorted list is prepared before delegating, so it is ready when the superclass builds
        // the content.
        setupSortedCustomers();
        return super.onCreateContentView(inflater, container, savedInstateState);
    }

    public void setupSortedCustomers() {
        list = new ArrayList<>(bankData.customers);
        // Перемещаем текущий Customer в начало списка.
        Customer curCustomer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());
        // remove drops the first equal entry, so re-adding it at index 0 moves the customer
        // instead of duplicating it.
        list.remove(curCustomer);
        list.add(0, curCustomer);
    }

    @Override
    public void setupViewItems(LayoutInflater inflater, LinearLayout viewGroup) {
        int textColor = ThemeResources.getThemeColor(inflater.getContext(), StringIds.key_primaryTextColor, ColorRes.primary_text_color);
        int currencyTextColor = ThemeResources.getThemeColor(inflater.getContext(), StringIds.key_secondaryTextColor, ColorRes.secondary_text_color);

        for (int i = 0; i < list.size(); i++) {
            View view = inflater.inflate(LayoutIds.dialog_select_customer_item, viewGroup, false);
            view.setTag(i);
            view.setOnClickListener(this);

            TextView customerView = (TextView)view.findViewById(ResourceIds.customer);
            ViewGroup amountsContainer = (ViewGroup)view.findViewById(ResourceIds.amounts_container);
            View checkView = view.findViewById(ResourceIds.icon_check);

            Customer customer = list.get(i);
            setupAmounts(amountsContainer, customer.getBankRecordID(), textColor, currencyTextColor);
            customerView.setText(customer.getNameShort());
            // Only the first row, which is the current customer after sorting, shows the check
            // mark. INVISIBLE keeps the icon's space, so the rows stay aligned.
            checkView.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);

            viewGroup.addView(view, i);
        }
    }


}
