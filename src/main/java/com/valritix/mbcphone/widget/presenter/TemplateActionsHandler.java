/*
 * Carries out the template actions offered by a bottom sheet. Creating a document from a template
 * opens a form activity directly. Renaming and deleting show a progress dialog and submit a
 * background worker through the main data manager. Before each submission, the fragment's view is
 * tagged with the worker tag and, under PresenterObjectTag, with the list callbacks, so both can
 * be reached from that view afterwards.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.TemplateActionsListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.callbacks.ItemListCallbacks;
import app.resources.ResourceIds;

public class TemplateActionsHandler implements TemplateActionsListener {

    private BankDataIndex bankData;
    private DefaultFragment fragment;
    /**
     * List callbacks used to find a template's row position; they are also attached to the
     * fragment view for each worker.
     */
    private ItemListCallbacks listWatcher;

    public TemplateActionsHandler(DefaultFragment mainFragment, BankDataIndex dataSource,
                                  ItemListCallbacks itemWatcher) {
        this.fragment = mainFragment;
        this.bankData = dataSource;
        this.listWatcher = itemWatcher;
    }

    /**
     * Submits a delete worker (data type 96) whose tag ends in the template's bank record ID. The
     * fragment must have both a view and an activity here.
     */
    public void deleteTemplate(Template template) {
        DialogHelper.showProgress((AppCompatActivity) fragment.getActivity());
        Bundle args = new Bundle();
        args.putParcelable("Document", template);
        args.putString("ActionID", "DELETE");
        String tag = "com.valritix.mbcphone.threads.worker.DeleteTemplateDataWorker." + template.getBankRecordID();
        fragment.getView().setTag(tag);
        fragment.getView().setTag(ResourceIds.PresenterObjectTag, listWatcher);
        MBSClient.getAppContext().getMainDataManager().submitWorker(fragment, tag, bankData, 96, args);
    }

    public void editTemplate(Template template, String newName) {
        // A template that is not in the list (position -1) ends the call before the progress
        // dialog appears, so no request is sent.
        int position = listWatcher.getItemPosition(template);
        if(position == -1) return;
        DialogHelper.showProgress((AppCompatActivity) fragment.getActivity());
        Bundle args = new Bundle();
        // Renaming uses the CREATE_TEMPLATE action with the existing record ID and the new name,
        // and the row position travels in the arguments (data type 94).
        args.putString("ActionID", "CREATE_TEMPLATE");
        args.putString("TEMPLATE_BANK_RECORD_ID", template.getBankRecordID());
        args.putString("TemplateName", newName);
        args.putString("DocumentType", template.getTemplateType());

        args.putInt("Position", position);
        String tag = "com.valritix.mbcphone.threads.worker.DocumentActionsDataWorker." + template.getBankRecordID();
        fragment.getView().setTag(tag);
        fragment.getView().setTag(ResourceIds.PresenterObjectTag, listWatcher);
        MBSClient.getAppContext().getMainDataManager().submitWorker(fragment, tag, bankData, 94, args);
    }

    @Override
    public void onCreateByTemplateClick(Template template) {
        openNewDocScreen(template);
    }

    @Override
    public void onDeleteTemplateClick(Template template) {
        deleteTemplate(template);
    }

    @Override
    public void onRenameTemplateClick(Template template, String newName) {
        editTemplate(template, newName);
    }

    public void openNewDocScreen(Template template) {
        if(fragment.getContext() == null) return;
        Intent intent = new Intent();
        // Any template type other than PaymentOrder, including null, opens the invoice form.
        Class type = InvoiceFormActivity.class;
        if("PaymentOrder".equals(template.getTemplateType())) {
            type = PaymentFormActivity.class;
        }
        intent.setClass(fragment.getContext(), type);
        // The form receives only the template's identifiers and types, not the Template object
        // itself.
        intent.putExtra("ActionID", "NEW_FROM_TEMPLATE");
        intent.putExtra("BankRecordID", template.getBankRecordID());
        intent.putExtra("DocumentType", template.getTemplateType());
        intent.putExtra("PaymentType", template.getPaymentType());

        fragment.getContext().startActivity(intent);
    }
}
