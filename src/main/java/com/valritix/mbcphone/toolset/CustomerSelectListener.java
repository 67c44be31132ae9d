/*
 * Callback that receives the customer picked in a selection.
 */
package com.valritix.mbcphone.toolset;

import com.valritix.mbcphone.structures.Customer;

public interface CustomerSelectListener {

    void onSelectCustomer(Customer customer);
}
