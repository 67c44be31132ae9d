/*
 * Dispatches a worker's result, by action ID, to the RequestListener presenter stored as a tag on
 * the parent layout. Plain results go to onRequestDone with a copy of the worker parameters, and
 * failures go to onRequestFailed with the joined messages and codes. Dictionary item loads,
 * deletes and distribution deletes reach their own callbacks by casting the presenter to
 * DictionaryBankRuPresenter, ItemListCallbacks or StatementDistributionListPresenter.
 */
package com.valritix.mbcphone.threads.uidrawer;

import app.resources.ResourceIds;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.widget.presenter.DictionaryBankRuPresenter;
import com.valritix.mbcphone.widget.presenter.StatementDistributionListPresenter;

import app.callbacks.RequestListener;
import app.callbacks.ItemListCallbacks;

import app.format.DocumentHelper;

public class GenericUIDrawer extends BaseUIDrawer {

    /**
     * Most success IDs pair with an error ID five higher, such as DELETE_TEMPLATE 2040 with 2045;
     * GET_DICT_ITEM_DATA 2020 pairs with 2035.
     */
    public static final class Action extends UIActions {
        public static final int GET_DICT_ITEM_DATA = 2020;
        public static final int GET_DICT_ITEM_DATA_ERROR = 2035;

        public static final int DELETE_TEMPLATE = 2040;
        public static final int DELETE_TEMPLATE_ERROR = 2045;

        public static final int DELETE_DISTRIBUTION = 2050;
        public static final int DELETE_DISTRIBUTION_ERROR = 2055;

        public static final int DELETE_DICT_ITEM = 2060;
        public static final int DELETE_DICT_ITEM_ERROR = 2065;

        /**
         * The private constructor stops instances; the class only holds constants.
         */
        private Action() {}
    }

    public GenericUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);

        // A non-empty WORKER_LAYOUT_TAG parameter replaces the inherited sLayoutTag; a null or
        // empty one leaves it as it was.
        Bundle parameters = oParentWorker.getWorkerParameters();
        String sLayoutTag = parameters.getString("WORKER_LAYOUT_TAG");
        if (!TextUtils.isEmpty(sLayoutTag)) {
            this.sLayoutTag = sLayoutTag;
        }
    }

    @Override
    public void run() {
        try {
            if (oParentLayout == null) return;
            RequestListener presenter = (RequestListener) oParentLayout.getTag(ResourceIds.PresenterObjectTag);
            // With no layout or no presenter tag nothing is dispatched, but finally still calls
            // setRunFinished.
            if (presenter == null) return;

            switch (iUIActionID) {
                case 1020:
                case 1040:
                    // Each call gets a fresh Bundle copy, so the presenter can change it without
                    // touching the worker's parameters.
                    presenter.onRequestDone(new Bundle(oParentWorker.getWorkerParameters()), data);
                    break;

                // Only a DictionaryBankRuPresenter gets the typed dictionary data; any other
                // presenter receives data through onRequestDone.
                case Action.GET_DICT_ITEM_DATA:
                    if (presenter instanceof DictionaryBankRuPresenter) {
                        ((DictionaryBankRuPresenter) presenter).onLoadDictItemDataDone((BaseDictionaryData) data);
                    } else {
                        presenter.onRequestDone(new Bundle(oParentWorker.getWorkerParameters()), data);
                    }
                    break;

                case 1035:
                case 1045: {
                    String message = DocumentHelper.joinErrorMessages(oParentWorker.getErrors());
                    String code = DocumentHelper.joinErrorCodes(oParentWorker.getErrors());
                    Bundle bookmark = new Bundle(oParentWorker.getWorkerParameters());
                    // The failure is marked fatal only for 1045; for example, a 1045 bookmark
                    // carries IS_FATAL_ERROR true next to the copied parameters, and 1035 carries
                    // false.
                    bookmark.putBoolean("IS_FATAL_ERROR", iUIActionID == 1045);
                    presenter.onRequestFailed(bookmark, message, code);
                    break;
                }

                // The presenter must be a StatementDistributionListPresenter, and it receives the
                // worker's own parameters, not a copy.
                case Action.DELETE_DISTRIBUTION:
                    ((StatementDistributionListPresenter)presenter).onDeleteDistributionDone(oParentWorker.getWorkerParameters());
                    break;

                case Action.DELETE_DISTRIBUTION_ERROR: {
                    String message = DocumentHelper.joinErrorMessages(oParentWorker.getErrors());
                    ((StatementDistributionListPresenter)presenter).onDeleteDistributionFailed(message);
                    break;
                }

                case Action.GET_DICT_ITEM_DATA_ERROR: {
                    String message = DocumentHelper.joinErrorMessages(oParentWorker.getErrors());
                    if (presenter instanceof DictionaryBankRuPresenter) {
                        ((DictionaryBankRuPresenter)presenter).onLoadDictItemDataFailed(message);
                    } else {
                        presenter.onRequestDone(new Bundle(oParentWorker.getWorkerParameters()), data);
                    }
                    break;
                }

                // Dictionary item and template deletes share one ItemListCallbacks callback, which
                // is given the worker's own parameters.
                case Action.DELETE_DICT_ITEM:
                case Action.DELETE_TEMPLATE:
                    ((ItemListCallbacks)presenter).onDeleteItemDone(oParentWorker.getWorkerParameters());
                    break;


                case Action.DELETE_DICT_ITEM_ERROR:
                // Both delete errors pass only the joined messages, with no error codes and no
                // parameters, unlike onRequestFailed.
                case Action.DELETE_TEMPLATE_ERROR: {
                    String message = DocumentHelper.joinErrorMessages(oParentWorker.getErrors());
                    ((ItemListCallbacks)presenter).onDeleteItemFailed(message);
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }
}
