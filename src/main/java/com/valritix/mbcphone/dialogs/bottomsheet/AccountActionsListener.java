/*
 * Callbacks for a set of account actions, one method per action; each receives only an int
 * position, so the implementer must map it back to its own data.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

public interface AccountActionsListener {

    void onDocumentFlowClick(int position);

    void onAnalyticsClick(int position);

    void onStatementClick(int position);

    void onPaymentsClick(int position);

    void onRequisitesClick(int position);

    void onCorpCardsClick(int position);

    void onEditAccountNameClick(int position);

    void onCurTransfersClick(int position);

    void onStatementDistributionClick(int position);

    void onSeizuresClick(int position);
}
