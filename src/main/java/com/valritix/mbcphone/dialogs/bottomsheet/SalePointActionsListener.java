/*
 * Sale point callbacks; renaming also passes a description string alongside the SalePoint.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import com.valritix.mbcphone.structures.SalePoint;

public interface SalePointActionsListener {

    void onRenameClick(SalePoint salePoint, String description);

    void onEditUsersClick(SalePoint salePoint);
}
