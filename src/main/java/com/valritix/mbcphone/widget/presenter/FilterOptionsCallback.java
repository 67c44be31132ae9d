/*
 * Receives the outcome of loading credit filter options, either success with the options or
 * failure, plus a request to switch to the my-products mode.
 */
package com.valritix.mbcphone.widget.presenter;

import com.valritix.mbcphone.structures.CreditsFilterOptions;

public interface FilterOptionsCallback {

    void onFilterOptionsLoadSuccess(CreditsFilterOptions filterOptions);
    void onFilterOptionsLoadFailed();
    void switchToMyProductsMode();
}
