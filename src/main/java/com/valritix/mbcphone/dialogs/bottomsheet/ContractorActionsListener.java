/*
 * Callbacks for actions on a contractor, each receiving the whole ContractorsGroup object rather
 * than a position, so the implementer needs no lookup.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import com.valritix.mbcphone.structures.ContractorsGroup;

public interface ContractorActionsListener {

    void onDeleteContractorClick(ContractorsGroup contractor);

    void onEditContractorClick(ContractorsGroup contractor);

    void onSettlementsClick(ContractorsGroup contractor);

    void onPaymentRequisitesClick(ContractorsGroup contractor);

    void onTrafficLightFullReportClick(ContractorsGroup contractor);
}
