/*
 * Shows one tariff group for a contract and lets the user pick a tariff and act on it. The
 * constructor takes the tariff groups, the contract and a group id from saved state or from the
 * arguments, selects the matching group and picks a default tariff. drawForm then builds the
 * header, the status indicator, the action button and a RecyclerView of fields, and this object
 * listens to those fields. A change in the tariff picker replaces selectedTariff and redraws the
 * status, the button and the list. The action button either starts a new petition or runs an
 * action on an existing connection document, and the More label opens a preview.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import R.AccountAccessChecker;
import app.format.StatusUtils;
import app.fields.FormFieldMapper;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.ServicePetitionFormActivity;
import com.valritix.mbcphone.adapters.CheckCounterpartRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.structures.TariffConnectionDocument;
import com.valritix.mbcphone.structures.TariffGroup;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.StyleCache;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.fields.ValuesListFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.LabelField;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TariffViewFormController implements IFormController, IFieldViewListener {

    /**
     * Statuses that count as a viewable connection document: they drive the default tariff, the
     * More label and the lookups for click handling. The set 43, 44, 10 is used separately below.
     */
    private static final Integer[] SUPPORTED_DOCUMENT_STATUSES = new Integer[]{6, 10, 42, 43, 44};

    private static final String TARIFF_GROUP_FIELD_NAME = "TariffGroup";
    private static final String TEXT_FIELD_NAME = "Text";
    private static final String MORE_FIELD_NAME = "More";

    private final DefaultFragment context;
    /**
     * Runs actions on an existing connection document; runDocumentAction must set the document
     * before it launches a scenario.
     */
    private final EnableServicePetitionActionsHandler actionsHandler;

    private final ArrayList<TariffGroup> tariffGroups;
    private final ContractBindingInfo contract;
    /**
     * Taken from the group whose id equals BankRecordID; the constructor and every later method
     * need such a group to exist.
     */
    private TariffGroup selectedTariffGroup;
    /**
     * Drives the status, the action button and the field list; onTariffChanged replaces it.
     */
    private Tariff selectedTariff;

    /**
     * Created in setupRecyclerView, so drawForm must run before a tariff change can rebuild the
     * list.
     */
    private CheckCounterpartRVAdapter adapter;


    public TariffViewFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.actionsHandler = new EnableServicePetitionActionsHandler(context, MBSClient.getAppContext().getMainDataManager().bankData);

        String bankRecordId;
        // Uses the same three keys that saveState writes, and prefers saved state over the
        // arguments.
        if (savedInstanceState != null) {
            bankRecordId = savedInstanceState.getString("BankRecordID");
            tariffGroups = savedInstanceState.getParcelableArrayList("TariffGroups");
            contract = savedInstanceState.getParcelable("Contract");
        } else {
            bankRecordId = context.getArguments().getString("BankRecordID");
            tariffGroups = context.getArguments().getParcelableArrayList("TariffGroups");
            contract = context.getArguments().getParcelable("Contract");
        }

        // The first group with a matching id wins.
        for (TariffGroup tariffGroup : tariffGroups) {
            if (tariffGroup.getId().equals(bankRecordId)) {
                selectedTariffGroup = tariffGroup;
                break;
            }
        }
        // Comes last because it reads selectedTariffGroup and contract.
        selectedTariff = getDefaultSelectedTariff();
    }

    @Override
    public void drawForm() {
        setupViews();
    }

    @Override
    public void saveState(Bundle outState) {
        // Nothing is saved until a group is selected, and recreation then reads the arguments
        // again.
        if (selectedTariffGroup != null) {
            outState.putString("BankRecordID", selectedTariffGroup.getId());
            outState.putParcelableArrayList("TariffGroups", tariffGroups);
            outState.putParcelable("Contract", contract);
        }
    }

    @Override
    public void onCallDictionary(View view) {
    }

    @Override
    public void onCallDatePicker(android.view.View view) {
    }

    @Override
    public void onSelectDate(Bundle dateParams) {
    }

    @Override
    public void onClearDate(Bundle dateParams) {
    }

    @Override
    public void onChange(View view) {
        if (view instanceof ValuesListFieldWidget)
            onTariffChanged((ValuesListFieldWidget) view);
    }

    /**
     * Called by the More label's button. That label is visible only when isTariffContainsDocs
     * finds a document for this contract in a supported status, and the lookup here uses the same
     * test.
     */
    @Override
    public void onClick(View view) {
        AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        openPreviewDocument(activity, getDocByContractId(contract.getBankRecordID(), SUPPORTED_DOCUMENT_STATUSES).getBankRecordId());
    }

    /**
     * A String tag on the button is used as the action id for this contract's supported-status
     * document; without one, a new petition form opens. Nothing happens when the fragment has no
     * activity.
     */
    private void handleActionButtonClick(View strongRefToButton) {
        AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        if (activity == null)
            return;

        if (strongRefToButton.getTag() != null && strongRefToButton.getTag() instanceof String) {
            runDocumentAction(getDocByContractId(contract.getBankRecordID(), SUPPORTED_DOCUMENT_STATUSES), (String) strongRefToButton.getTag());
        } else {
            openNewDocument(activity);
        }
    }

    /**
     * For a parameterized group, the contract's current tariff wins, then the first tariff with a
     * supported document, then the first available tariff. Example: with A, B, C available and
     * contract tariff "B", B is chosen; with no contract tariff and only C holding a status-6
     * document, C is chosen. At least one tariff must be available, or get(0) throws.
     */
    private Tariff getDefaultSelectedTariff() {
        List<Tariff> availableTariffs = getAvailableTariffs();
        if (selectedTariffGroup.isParameterized()) {
            // выбираем тариф из действующго контракта, если такой есть
            if (!TextUtils.isEmpty(contract.getTariffID())) {
                for (Tariff tariff : availableTariffs)
                    if (contract.getTariffID().equals(tariff.getId()))
                        return tariff;
            }

            // иначе, выбираем первый тариф из списка с документами в поддерживаемых статусах
            for (Tariff tariff : availableTariffs)
                if (isTariffContainsDocs(tariff, SUPPORTED_DOCUMENT_STATUSES))
                    return tariff;
        }

        return availableTariffs.get(0);
    }

    /**
     * A tariff with an empty branch list is available everywhere; otherwise the contract's branch
     * must be in its list. Group order is kept.
     */
    private List<Tariff> getAvailableTariffs() {
        List<Tariff> availableTariffs = new ArrayList<>();
        for (Tariff tariff : selectedTariffGroup.getTariffs()) {
            if (tariff.getBranches().size() == 0 || tariff.getBranches().contains(contract.getBranchBankRecordID())) {
                availableTariffs.add(tariff);
            }
        }
        return availableTariffs;
    }

    /**
     * All three parts read selectedTariff, so it has to be set before drawForm.
     */
    private void setupViews() {
        setupHeader();
        setupActionButton();
        setupRecyclerView();
    }

    private void setupHeader() {
        View root = context.get_View();

        {
            String colorStr = selectedTariffGroup.getColor();
            Integer baseColor = StyleCache.parseColor(colorStr);
            // Falls back to opaque black when the group color cannot be parsed.
            root.findViewById(ResourceIds.appbarBackground).setBackgroundColor(baseColor != null ? baseColor : 0xff000000);
        }

        {
            TextView pageTitle = (TextView) root.findViewById(ResourceIds.pageTitle);
            pageTitle.setText(selectedTariffGroup.getName());
        }

        {
            TextView pageSubtitle = (TextView) root.findViewById(ResourceIds.pageSubtitle);
            pageSubtitle.setText(selectedTariffGroup.getDescription());
        }

        {
            TextView paramText = (TextView) root.findViewById(ResourceIds.descriptionText);
            paramText.setText(selectedTariffGroup.getParamText());
        }

        {
            updateStatus();
        }
    }

    private void setupActionButton() {
        Button button = (Button) context.get_View().findViewById(ResourceIds.actionsButton);
        // Passes the clicked view so that its tag can pick the action.
        button.setOnClickListener(view -> handleActionButtonClick(view));

        updateActionButton();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView);

        // A fresh adapter on each drawForm; making this the fields listener is what routes
        // onChange and onClick back here.
        adapter = new CheckCounterpartRVAdapter();
        adapter.setFieldsListener(this);

        adapter.setData(buildFieldsList());
        adapter.notifyDataSetChanged();

        recyclerView.setAdapter(adapter);
    }

    private List<GroupedField> buildFieldsList() {
        List<GroupedField> fields = new ArrayList<>();

        // The picker appears only for parameterized groups. Its entries are the available tariffs
        // sorted by Tariff.COMPARATOR as id and name pairs, and its value is the selected tariff's
        // id.
        if (selectedTariffGroup.isParameterized() && selectedTariffGroup.getTariffs().size() > 0) {
            List<Tariff> availableTariffs = getAvailableTariffs();
            Collections.sort(availableTariffs, Tariff.COMPARATOR);

            ArrayList<Pair<String, String>> tariffsPairs = new ArrayList<>();
            for (Tariff tariff : availableTariffs) {
                tariffsPairs.add(Pair.create(tariff.getId(), tariff.getName()));
            }

            ValuesListField field = new ValuesListField();
            field.setName(TARIFF_GROUP_FIELD_NAME);
            field.setValuesList(tariffsPairs);
            field.setEnabled(true);
            field.setWidgetType(WidgetType.VALUES_LIST);
            field.setValue(selectedTariff.getId());
            field.setOnChangeHandlerName("onChange");

            fields.add(field);
        }

        // Priority order: a 43, 44 or 10 document on the selected tariff gives "waiting";
        // otherwise a disabled contract tariff gives "info"; otherwise such a document on any
        // tariff of this contract gives "disabled". With no label the text field is hidden.
        String statusFieldLabel = null;
        if (isTariffContainsDocs(selectedTariff, 43, 44, 10)) {
            statusFieldLabel = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.tariffDescriptionWaiting);
        } else if (!contract.isTariffEnabled()) {
            statusFieldLabel = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.tariffDescriptionInfo);
        } else if (isContractContainsDocs(contract.getBankRecordID(), 43, 44, 10)) {
            statusFieldLabel = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.tariffDescriptionDisabled);
        }

        {
            FormField field = new FormField();
            field.setName(TEXT_FIELD_NAME);
            field.setLabel(statusFieldLabel);
            field.setEnabled(true);
            field.setVisible(statusFieldLabel != null);
            field.setWidgetType(WidgetType.TEXT);
            field.setInputFormat(FormatType.STRING);

            fields.add(field);
        }

        // The selected tariff's parameters follow the status text as read-only form fields.
        fields.addAll(FormFieldMapper.toFormFields(selectedTariff.getParams(), false, false));

        // The More label and its button are shown only when there is a supported document to
        // preview.
        boolean hasDocumentToShow = isTariffContainsDocs(selectedTariff, SUPPORTED_DOCUMENT_STATUSES);
        {
            LabelField field = new LabelField();
            field.setName(MORE_FIELD_NAME);
            field.setLabel(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.more));
            field.setEnabled(true);
            field.setVisible(hasDocumentToShow);
            field.setButtonVisible(hasDocumentToShow);
            field.setButtonIconName("ic_info_2");
            field.setOnClickHandlerName("onClick");
            field.setWidgetType(WidgetType.LABEL);

            fields.add(field);
        }

        return fields;
    }

    /**
     * The id is looked up among all of the group's tariffs; if none matches, the previous tariff
     * stays. The status, the button and the rebuilt list then follow the current selection.
     */
    private void onTariffChanged(ValuesListFieldWidget widget) {
        String tariffId = widget.getFormField().getValue();
        for (Tariff tariff : selectedTariffGroup.getTariffs())
            if (tariffId.equals(tariff.getId())) {
                selectedTariff = tariff;
                break;
            }

        updateStatus();
        updateActionButton();

        adapter.setData(buildFieldsList());
        adapter.notifyDataSetChanged();
    }

    /**
     * True as soon as one document has this contract id and a listed status; with no statuses it
     * is always false.
     */
    private boolean isTariffContainsDocs(Tariff tariff, String contractId, Integer... statuses) {
        List<Integer> statusesList = Arrays.asList(statuses);
        for (TariffConnectionDocument doc : tariff.getDocs()) {
            if (contractId.equals(doc.getContractId()) && statusesList.contains(doc.getStatus()))
                return true;
        }

        return false;
    }

    private boolean isTariffContainsDocs(Tariff tariff, Integer... statuses) {
        return isTariffContainsDocs(tariff, contract.getBankRecordID(), statuses);
    }

    /**
     * Scans every tariff in every group, not only the selected one, so a pending document anywhere
     * blocks the button.
     */
    private boolean isContractContainsDocs(String contractId, Integer... statuses) {
        List<Integer> statusesList = Arrays.asList(statuses);

        for (TariffGroup tariffGroup : tariffGroups)
            for (Tariff tariff : tariffGroup.getTariffs())
                for (TariffConnectionDocument doc : tariff.getDocs()) {
                    if (contractId.equals(doc.getContractId()) && statusesList.contains(doc.getStatus()))
                        return true;
                }

        return false;
    }

    private void updateStatus() {
        ImageView statusIcon = (ImageView) context.get_View().findViewById(ResourceIds.status_indicator);
        TextView statusText = (TextView) context.get_View().findViewById(ResourceIds.status_label);

        // -1 hides the indicator; 0 and 1 show the waiting icon, 2 the progress icon and 3 the
        // connected icon.
        int status = selectedTariff.getConnectStatus(contract);
        if (status != -1) {
            int iconResId;
            switch (status) {
                case 0:
                case 1:
                    iconResId = Drawables.ic_tariff_waiting;
                    break;
                case 2:
                    iconResId = Drawables.ic_tariff_progress;
                    break;
                case 3:
                    iconResId = Drawables.ic_tariff_connected;
                    break;
                default:
                    iconResId = -1;
            }

            Context localizedContext = context.getContext();
            Drawable iconDrawable = iconResId != 0 ? ThemeResources.loadThemeDrawable(localizedContext, 0, iconResId, false, false) : null;

            statusIcon.setImageDrawable(iconDrawable);
            statusIcon.setVisibility(View.VISIBLE);

            statusText.setText(StatusUtils.tariffStatusText(status));
            statusText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the space in the layout, so the header does not shift.
            statusIcon.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    private void updateActionButton() {
        Button button = (Button) context.get_View().findViewById(ResourceIds.actionsButton);
        // The button is hidden for the contract's current tariff or when the selected tariff
        // already has a 43, 44 or 10 document. Example: with contract tariff "A", selecting "B"
        // with no documents shows it.
        if (selectedTariff.getId().equals(contract.getTariffID()) || isTariffContainsDocs(selectedTariff, 43, 44, 10))
            button.setVisibility(View.INVISIBLE);
        else {
            button.setVisibility(View.VISIBLE);

            AccountAccessChecker accessChecker = AccountAccessChecker.getInstance();
            contract.getCustomerBankRecordID();
            contract.getBranchBankRecordID();
            accessChecker.checkAccess();
            isContractContainsDocs(contract.getBankRecordID(), 43, 44, 10);
            if (isTariffContainsDocs(selectedTariff, contract.getBankRecordID(), SUPPORTED_DOCUMENT_STATUSES)) {
                isTariffContainsDocs(selectedTariff, contract.getBankRecordID(), 3);
            }

            // The button is enabled only if no tariff of this contract has a 43, 44 or 10
            // document; a status-43 document on tariff "C" shows the button disabled.
            button.setEnabled(!isContractContainsDocs(contract.getBankRecordID(), 43, 44, 10));
            button.setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.tariffActionConnect));
        }
    }

    private void openNewDocument(AppCompatActivity activity) {
        Intent intent = new Intent(activity, ServicePetitionFormActivity.class);
        intent.putExtra("BranchBankRecordId", contract.getStringValueByName("BranchBankRecordID"));
        intent.putExtra("ContractID", contract.getBankRecordID());
        intent.putExtra("Tariff", selectedTariff);
        intent.putExtra("TariffGroup", selectedTariffGroup);
        // "NEW" tells the petition form to create a document for the selected tariff and group.
        intent.putExtra("ActionID", "NEW");
        activity.startActivity(intent);
    }

    /**
     * Searches only the selected tariff and returns the first match; null statuses accept any
     * status, and null is returned when nothing matches.
     */
    private TariffConnectionDocument getDocByContractId(String contractId, Integer... statuses) {
        List<Integer> statusesList = statuses == null ? null : Arrays.asList(statuses);

        for (TariffConnectionDocument doc : selectedTariff.getDocs()) {
            if (contractId.equals(doc.getContractId()) && (statusesList == null || statusesList.contains(doc.getStatus()))) {
                return doc;
            }
        }

        return null;
    }

    private void runDocumentAction(TariffConnectionDocument doc, String actionId) {
        actionsHandler.setDocument(doc);
        actionsHandler.launchActionScenario(actionId);
    }

    /**
     * Opens the document read-only through the "VIEW" action as a ServiceConnection document.
     */
    private void openPreviewDocument(AppCompatActivity activity, String bankRecordId) {
        Bundle params = CommonCalls.bundleOf(
                "ActionID", "VIEW",
                "BankRecordID", bankRecordId
        );
        params.putString("DocumentType", "ServiceConnection");

        FormUiUtils.showDocumentPreview(activity, params, "ServiceConnection");
    }

    /**
     * Static entry point to the private click handler for callers outside the class.
     */
    public static void invokeActionButtonClick(TariffViewFormController controller, View view) {
        controller.handleActionButtonClick(view);
    }
}
