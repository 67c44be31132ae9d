/*
 * Shows a filtered list of saved templates loaded by a background worker, and handles opening,
 * previewing, renaming and deleting them. On refresh, a worker id and worker parameters are built
 * from the OptionsHolder filter and the parent runs the load; drawList then fills the adapter and
 * toggles the empty-state text. A row tap opens either a preview sheet or a new document,
 * depending on showPreview. Removing a row shows a confirm dialog, and a yes delivered to
 * onDeleteConfirmResult passes that row's template to the actions handler.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.ItemClickListener;
import app.callbacks.ItemListCallbacks;
import app.filter.OptionsHolder;
import app.resources.Dimens;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.RemovableItemsListRVAdapter;
import com.valritix.mbcphone.adapters.TemplatesRVAdapter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.paycontrol.keys.ConfirmDialogDispatcher;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TemplatesListPresenter extends RemovableItemsListPresenter implements ItemClickListener, ItemListCallbacks {

    /**
     * Chooses what a row tap does: true opens the template sheet, false goes straight to a new
     * document from the template; the default is false.
     */
    private boolean showPreview;
    private TextView emptyView = null;
    private TemplateActionsHandler templateActionsHandler;
    /**
     * Must be set before the first refresh, since doRefresh and setupWorkerParameters read its
     * arrays without a null check and throw NullPointerException otherwise.
     */
    private OptionsHolder filter;

    public TemplatesListPresenter(DefaultFragment context, BankDataIndex resources) {
        super(context, resources);
        workerDataType = 74;
        templateActionsHandler = new TemplateActionsHandler(context, resources, this);
    }

    // Entry point for the delete confirmation callback
    public static void onDeleteConfirmResult(TemplatesListPresenter presenter, int position, Bundle callerData, boolean accepted) {
        presenter.deleteTemplateIfConfirmed(position, callerData, accepted);
    }

    private void deleteTemplateIfConfirmed(int position, Bundle callerData, boolean accepted) {
        // A declined dialog does nothing; an accepted one looks up the template by the position
        // captured when the dialog was shown.
        if (accepted) {
            Template data = ((TemplatesRVAdapter) adapter).getItem(position);
            templateActionsHandler.deleteTemplate(data);
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) ((Fragment) workerContext).getActivity());
    }

    @Override
    public void doRefresh() {
        // The worker id ends in a hash of 0 combined with the filter's document types and type
        // ids, so the id changes along with those arrays.
        int hashCode = Objects.hash(0, filter.defaultDocumentTypes, filter.defaultTypeIds);
        workerId = org.spongycastle.jcajce.provider.digest.StringJoins.concat("com.valritix.mbcphone.threads.worker.TemplatesListDataWorker..",
                String.valueOf(hashCode));
        super.doRefresh();
    }
    @Override
    public synchronized void drawList(Bundle workerData, Object result) {
        super.drawList(workerData, result);
        // The list counts as present if the new result has items or the adapter already shows
        // rows; for example, a null result with 3 rows on screen keeps the empty text hidden. A
        // non-null result must be an ArrayList.
        boolean isListExist = (result != null && ((ArrayList<?>) result).size() > 0) || recyclerView.getAdapter().getItemCount() > 0;
        if (emptyView != null) {
            emptyView.setVisibility(isListExist ? View.GONE : View.VISIBLE);
            emptyView.setText(LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.templatesEmptyMessage));
        }
    }

    @Override
    public View drawView() {
        View rootView = super.drawView();
        int bottomPadding = ((Fragment) workerContext).getResources().getDimensionPixelSize(Dimens.card_top_bottom_padding);
        recyclerView.setPadding(0, 0, 0, bottomPadding);
        return rootView;
    }

    @Override
    public int getItemPosition(Object item) {
        return getItemPosition((Template) item);
    }

    @Override
    public void initAdapter() {
        // The same adapter is both the remove source and the click source, and both call back into
        // this presenter.
        adapter = new TemplatesRVAdapter();
        ((RemovableItemsListRVAdapter<Template>) adapter).setOnItemRemoveListener(this);
        ((TemplatesRVAdapter) adapter).setOnItemClickListener(this);
    }

    @Override
    public void onDeleteItemDone(Bundle callerData) {
        hideProgress();
        // The deleted template comes back in the caller bundle under "Document"; it is removed
        // from the adapter, and the empty text shows once the count reaches zero.
        Template dataExtra = callerData.getParcelable("Document");
        ((TemplatesRVAdapter) adapter).deleteItemFromList(dataExtra);
        if (emptyView != null && ((TemplatesRVAdapter) adapter).getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleteItemFailed(String message) {
        hideProgress();
        // Progress is hidden first, and the toast is skipped when the fragment has no activity.
        if (((Fragment) workerContext).getActivity() != null) {
            DialogHelper.showToast(((Fragment) workerContext).getActivity(), message);
        }
    }

    @Override
    public void onEditItemDone(Bundle callerData) {

    }

    @Override
    public void onItemClick(int position) {
        AppCompatActivity context = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        // Returns quietly when the fragment has no activity, for example a tap that arrives after
        // it was detached.
        if (context == null) {
            return;
        }
        Template data = ((TemplatesRVAdapter) adapter).getItem(position);
        if (showPreview) {
            FormUiUtils.showTemplateSheet(context, data, templateActionsHandler);
        } else {
            templateActionsHandler.openNewDocScreen(data);
        }
    }

    @Override
    public void onItemRemove(int position) {
        AppCompatActivity context = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        // The prompt text is built at tap time, and the dispatcher receives the row position, the
        // code 5 and this presenter.
        String message = LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.warningAreYouSureToDeleteTemplate);
        DialogHelper.showConfirmDialog(context, message, null, new ConfirmDialogDispatcher(position, 5, this));
    }

    @Override
    public void onRequestDone(Bundle callerData, Object extra) {
        // Only CREATE_TEMPLATE is handled here: Position 4 with TemplateName "Rent" renames
        // data.get(4) and redraws row 4. If the adapter has no data, or Position is missing (read
        // as -1), the call ends after progress is hidden.
        if ("CREATE_TEMPLATE".equals(callerData.getString("ActionID"))) {
            hideProgress();
            List<Template> data = ((TemplatesRVAdapter) adapter).getData();
            if (data == null) {
                return;
            }
            int itemPosition = callerData.getInt("Position", -1);
            if (itemPosition == -1) {
                return;
            }
            String templateName = callerData.getString("TemplateName");
            data.get(itemPosition).setTemplateName(templateName);
            ((TemplatesRVAdapter) adapter).notifyItemChanged(itemPosition);
        } else {
            super.onRequestDone(callerData, extra);
        }
    }

    @Override
    public void onRequestFailed(Bundle callerData, String message, String logInfo) {
        // A failed CREATE_TEMPLATE hides progress and shows the message as a toast when an
        // activity exists; other actions keep the parent's handling.
        if ("CREATE_TEMPLATE".equals(callerData.getString("ActionID"))) {
            hideProgress();
            FragmentActivity context = ((DefaultFragment) workerContext).getActivity();
            if (context == null) {
                return;
            }
            DialogHelper.showToast(context, message);
        } else {
            super.onRequestFailed(callerData, message, logInfo);
        }
    }

    @Override
    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    public void setFilter(OptionsHolder filter) {
        this.filter = filter;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putIntArray("AccountsIds", filter.defaultTypeIds);
        workerParameters.putInt("ListType", 1);
        workerParameters.putInt("PaymentType", 0);
        workerParameters.putStringArray("DocumentTypes", filter.defaultDocumentTypes);
    }

    /**
     * Finds a template by equals in the adapter's current data, returning -1 when there is no data
     * or no match, and otherwise its index, for example 2 for the third template.
     */
    public int getItemPosition(Template item) {
        List<Template> templates = ((TemplatesRVAdapter) adapter).getData();
        if (templates == null) {
            return -1;
        }
        return templates.indexOf(item);
    }

    /**
     * See {@link #onDeleteConfirmResult(TemplatesListPresenter, int, Bundle, boolean)}.
     */
    public static void onItemRemoveConfirmed(TemplatesListPresenter presenter, int position, Bundle callerData, boolean accepted) {
        onDeleteConfirmResult(presenter, position, callerData, accepted);
    }
}
