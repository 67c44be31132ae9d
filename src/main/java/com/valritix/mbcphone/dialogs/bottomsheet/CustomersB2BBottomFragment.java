/*
 * Limits the customer picker to customers that AccountAccessChecker reports as having B2B access,
 * keeping the current customer first.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import R.AccountAccessChecker;
import app.format.AccountUtils;

import com.valritix.mbcphone.structures.Customer;

import java.util.ArrayList;

public class CustomersB2BBottomFragment extends CustomersBottomFragment {

    @Override
    public void setupSortedCustomers() {
        list = new ArrayList<>();
        if (bankData.customers != null) {
            for (Customer customer: bankData.customers) {
                String customerId = customer.getBankRecordID();
                if (AccountAccessChecker.getInstance().hasB2BAccess(customerId)) {
                    list.add(customer);
                }
            }
        }
        // The current customer is put at the front whether or not it passed the B2B check, so it
        // is always the first row.
        Customer mainCustomer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());
        list.remove(mainCustomer);
        list.add(0, mainCustomer);
    }

}
