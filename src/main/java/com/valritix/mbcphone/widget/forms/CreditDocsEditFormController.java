/*
 * Edits one CreditDocs record tied to a credit offer: the record and the offer come from saved
 * state or fragment arguments, and a RecyclerView form is built from the record's "editForm"
 * fields. FormBuilder copies data both ways between the record and the form fields, and
 * FieldsListener handles widget events such as dictionary choices and adding, deleting or
 * downloading attachments. Adding an attachment takes a round trip through a file picker.
 * FormState records the target block before the picker opens, onFilePicked and consumeAttachment
 * use it when the file comes back, and it is then reset. Saving writes the form back into the
 * record and returns it, with the block position it was opened for, as the activity result.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.callbacks.FormSetup;
import app.fields.FormFieldMapper;
import app.format.DocumentHelper;
import parsing.ValueParser;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.interfaces.IFieldsListForm;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.AttachmentConsumer;
import com.valritix.mbcphone.toolset.AttachmentLoader;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.DocsBlocksFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.DocsBlockData;
import com.valritix.mbcphone.widget.fields.model.DocsBlocksField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.ValidatedItem;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import com.valritix.mbcphone.widget.fields.validation.CreditPetitionChangeValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import handlers.HandlerInvoker;

import lombok.Getter;
import lombok.Setter;

/**
 * Shares one DataHolder, FormBuilder and FormState across the fragment callbacks, the field
 * listener and the attachment loader callbacks.
 */
public class CreditDocsEditFormController implements IFieldsListController, IExportPresenter, AttachmentConsumer {
    private final DefaultFragment context;
    private final FormBuilder formBuilder;
    private final DataHolder dataHolder;
    private final CreditOffer offer;
    private final FormState formState;
    /**
     * Set while a download started by downloadAttachment is pending. onProgressCancelled reads it
     * to decide between closing the dialog and finishing the activity.
     */
    private boolean isDownloadAttachmentFired;
    /**
     * Index of the edited block as passed in under "Position", or -1 when absent. It is returned
     * unchanged in the save result.
     */
    private final int srcBlockPosition;

    private final AttachmentLoader attachmentLoader;

    /**
     * Largest attachment count passed to the picker; 10 when the setting is missing or not
     * positive.
     */
    private final int attachmentMaxCount;

    /**
     * Overall attachment size limit in KB; 20480 when the setting is not positive.
     */
    private final Double attachmentsMaxTotalSize;

    /**
     * Each value is read from the saved Bundle when that Bundle holds its key, otherwise from the
     * fragment arguments, so edits survive recreation of the fragment.
     */
    public CreditDocsEditFormController(final DefaultFragment _context, Bundle state) {
        context = _context;
        dataHolder = new DataHolder();
        if (state != null && state.containsKey("DATA")) {
            dataHolder.setData(state.getParcelable("DATA"));
        } else {
            // On first creation the arguments may carry no record; createCreditAttachment then
            // builds a default one.
            dataHolder.createCreditAttachment(context.requireArguments().getParcelable("DATA"));
        }

        offer = state != null && state.containsKey("CreditOffer") ? state.getParcelable("CreditOffer") : context.requireArguments().getParcelable("CreditOffer");
        CreditPetitionChangeRequest changeRequest = state != null && state.containsKey("VALIDATION_RESULT")
            ? state.getParcelable("VALIDATION_RESULT") : context.requireArguments().getParcelable("VALIDATION_RESULT");

        formBuilder = new FormBuilder(offer, changeRequest);
        // A null offer fails creation, because syncFormDataWithStructure reads the offer's
        // attachments.
        if (offer == null) {
            throw new IllegalArgumentException("CreditOffer required for this fragment!");
        }

        if (state != null && state.containsKey("FormState")) {
            formState = state.getParcelable("FormState");
        } else {
            formState = new FormState();
        }
        // getInt's -1 default covers a missing key inside the chosen bundle.
        srcBlockPosition =
            state != null && state.containsKey("Position") ? state.getInt("Position", -1) : context.requireArguments().getInt("Position", -1);


        FunctionalitySettings functionalitySettings = CommonCalls.functionalitySettings();

        // Any parsed value of 0 or below, for example a setting of "0", falls back to 10.
        int attachmentMaxCount =
            CommonCalls.parseIntOr(0, functionalitySettings.getSettingValue("Credits", SettingKey.CREDITS_ATTACHMENT_MAX_COUNT.toString()));
        this.attachmentMaxCount = attachmentMaxCount > 0 ? attachmentMaxCount : 10;

        Double attachmentMaxSize = ValueParser.parseDouble(functionalitySettings.getSettingValue("Credits", SettingKey.CREDITS_ATTACHMENT_MAX_SIZE_KB.toString()), 0.0);
        // The per-file limit is truncated to whole KB, so 1500.7 becomes 1500. A non-positive
        // setting gives 10240 KB, which becomes 10485760 bytes below.
        int attachmentMaxSizeKB = attachmentMaxSize > 0 ? attachmentMaxSize.intValue() : 10240;

        Double attachmentsMaxTotalSizeSetting = ValueParser.parseDouble(functionalitySettings.getSettingValue("Credits", SettingKey.CREDITS_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()), 0.0);
        attachmentsMaxTotalSize = attachmentsMaxTotalSizeSetting > 0 ? attachmentsMaxTotalSizeSetting : 20480.0;

        attachmentLoader = new AttachmentLoader();
        attachmentLoader.setAttachmentMaxSizeInBytes(attachmentMaxSizeKB * 1024);
    }

    /**
     * Writes nothing when there is no record. VALIDATION_RESULT is not written, so after
     * recreation the constructor takes it from the fragment arguments.
     */
    @Override
    public void saveState(Bundle outState) {
        // Подготовка данных к сохранению и передача в Activity
        if (dataHolder.getData() != null) {
            // Copies the current field values into the record first, so edits that were not yet
            // saved are kept in the Bundle.
            formBuilder.syncStructureWithFormData(dataHolder.getData());
            outState.putParcelable("DATA", dataHolder.getData());
            outState.putParcelable("CreditOffer", offer);
            outState.putParcelable("FormState", formState);
            outState.putInt("Position", srcBlockPosition);
        }
    }

    /**
     * The form is built only once per controller, while the button text, click handler and
     * keyboard listeners are bound again on every call.
     */
    @Override
    public void drawForm() {
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(dataHolder.getData());
        }

        final Button saveButton = context.get_View().findViewById(ResourceIds.saveButton);
        saveButton.setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.save));
        saveButton.setOnClickListener(this::onSaveClicked);

        View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView rv = context.get_View().findViewById(ResourceIds.recyclerView);
        // The button's layout bottom margin is captured once and passed to each repositioning call
        // as the base offset.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams)saveButton.getLayoutParams()).bottomMargin;
        // Keeps the save button placed above the soft keyboard whenever the layout changes. The
        // scroll listener below does the same while scrolling. Those of an earlier call (drawForm
        // runs on every start) are removed first.
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            rv.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutListener = () -> Keyboard.positionBelowKeyboardInList(activityRootView, rv, saveButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRootView, rv, saveButton, buttonBottomMargin);
            }
        };
        ((RecyclerView)context.get_View().findViewById(ResourceIds.recyclerView)).addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    /**
     * Returns the smaller limit in KB when both the block limit and the overall limit are
     * positive, otherwise whichever one is positive, otherwise 20480. Examples: block 5000 and
     * total 20480 give 5000; block 30000 and total 20480 give 20480; block 0 and total 20480 give
     * 20480.
     */
    private double getAttachmentsMaxSize(double blockAttachmentsMaxSize) {
        if (Double.compare(blockAttachmentsMaxSize, 0) <= 0 || Double.compare(attachmentsMaxTotalSize, 0) <= 0) {
            if (Double.compare(blockAttachmentsMaxSize, 0) > 0) {
                return blockAttachmentsMaxSize;
            } else if (Double.compare(attachmentsMaxTotalSize, 0) > 0) {
                return attachmentsMaxTotalSize;
            } else {
                return 20480.0;
            }
        } else {
            return Double.compare(blockAttachmentsMaxSize, attachmentsMaxTotalSize) > 0 ? attachmentsMaxTotalSize : blockAttachmentsMaxSize;
        }
    }

    /**
     * Cancelling this dialog goes to onProgressCancelled.
     */
    private void showProgressWithCancel() {
        Context context = this.context.getContext();
        String progressMessage = LocalizationUtils.getLocalizedString(context, StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity)this.context.getActivity(), progressMessage, true, false, this::onProgressCancelled);
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity)this.context.getActivity());
    }

    /**
     * Does nothing when the fragment has no view. Otherwise it shows the cancellable progress
     * dialog and starts the download worker with the action "DOWNLOAD", the offer id and the
     * record id. The file name is stored through the data manager.
     */
    private void downloadAttachment(final Bundle bundle) {
        if (this.context.getView() == null) {
            return;
        }
        this.showProgressWithCancel();
        this.isDownloadAttachmentFired = true;
        String bankRecId = bundle.getString("BankRecordID");
        String fileName = bundle.getString("Name");
        Bundle args = CommonCalls.bundleOf("ActionID", "DOWNLOAD");
        args.putString("DOCUMENT_ID", this.offer.getId());
        args.putString("BankRecordID", bankRecId);
        BankDataIndex index = CommonCalls.putAndGetDataManager(args, "Name", fileName).bankData;
        String workerTag = CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.DownloadCreditAttachmentDataWorker."));
        // The view is tagged with the worker tag and with this controller under
        // PresenterObjectTag. cancelDownloadAttachment clears both tags.
        this.context.getView().setTag(workerTag);
        this.context.getView().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(this.context, workerTag, index, 164, args);
    }

    private void cancelDownloadAttachment() {
        this.isDownloadAttachmentFired = false;
        if (this.context.getView() != null) {
            this.context.getView().setTag(null);
            this.context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    /**
     * Acts only when openAttachmentChooserIfAllowed has recorded a block, that is when the
     * position is at least 0. Stored sizes are in KB and are turned into bytes here; for example
     * 1536.5 KB already attached gives 1573376 bytes.
     */
    public void onFilePicked(final Uri uri) {
        if (formState.blockPositionToAddAttachment >= 0) {
            final long attachmentsSizeInBytes = (long)(formState.blockToAddAttachmentAttachmentsSize * 1024);
            // The limit is cast to whole KB before being turned into bytes. This controller is
            // passed to the loader as the AttachmentConsumer.
            attachmentLoader.setAttachmentsMaxTotalSizeInBytes(1024L * (long)getAttachmentsMaxSize(formState.blockToAddAttachmentAttachmentsMaxSize));

            attachmentLoader.loadAttachmentIfAllowed(this.context, this, uri, attachmentsSizeInBytes);
        }
    }

    /**
     * After recreation this can run before drawForm, which would leave no fields listener, so the
     * form is drawn first.
     */
    @Override
    public void consumeAttachment(String name, String file, double size, String checkSum) {
        if (formBuilder.getFormView() == null) {
            drawForm();
        }

        FieldsListener fieldsListener = formBuilder.getFieldsListener();
        // Вне зависимости от количества назад должен возвращаться по одному блоку вложений
        fieldsListener.addAttachment(name, file, size, checkSum, formState.blockPositionToAddAttachment);

        // Resetting to -1 makes a later pick without a chosen block do nothing in onFilePicked.
        formState.resetAttachmentsData();
    }

    /**
     * Parcelable so that the block awaiting a picked file, with its current attachment size and
     * size limit in KB, survives recreation while the picker is open. A position of -1 means no
     * pick is pending.
     */
    public static class FormState implements android.os.Parcelable {
        private int blockPositionToAddAttachment;
        private double blockToAddAttachmentAttachmentsSize;
        private double blockToAddAttachmentAttachmentsMaxSize;

        public FormState() {
            resetAttachmentsData();
        }

        public void resetAttachmentsData() {
            this.blockPositionToAddAttachment = -1;
            this.blockToAddAttachmentAttachmentsSize = 0;
            this.blockToAddAttachmentAttachmentsMaxSize = 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here, int then double then double, must match the reads in the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.blockPositionToAddAttachment);
            dest.writeDouble(this.blockToAddAttachmentAttachmentsSize);
            dest.writeDouble(this.blockToAddAttachmentAttachmentsMaxSize);
        }

        public FormState(Parcel in) {
            this.blockPositionToAddAttachment = in.readInt();
            this.blockToAddAttachmentAttachmentsSize = in.readDouble();
            this.blockToAddAttachmentAttachmentsMaxSize = in.readDouble();
        }

        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
    }

    /**
     * Time of the last accepted save click, used by the one-second guard in onSaveClicked.
     */
    private long saveBtnLastClickTime = 0;
    /**
     * Both listeners are kept so the next drawForm call can remove them before adding new ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;
    /**
     * Ignores a click that comes less than 1000 ms after the last accepted one. For example, with
     * clicks at 5000, 5600 and 6100 ms, the one at 5600 is dropped and the one at 6100 is
     * accepted.
     */
    private void onSaveClicked(View view) {
        if (SystemClock.elapsedRealtime() - saveBtnLastClickTime < 1000L) {
            return;
        }
        saveBtnLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onSaveButtonClick();
    }

    // Обработчики действий на форме
    private void onSaveButtonClick() {
        if (((FieldsListener)getFieldsListener()).checkControls()) {
            formBuilder.syncStructureWithFormData(dataHolder.getData());
            Intent intent = new Intent();
            //Передаем весь ключ аргументов
            Bundle chainArgs = context.getArguments();
            // The original arguments are copied first, so the "DATA" and "Position" extras added
            // next replace any values of the same keys.
            intent.putExtras(chainArgs);
            //перепакуем локальные структуры
            intent.putExtra("DATA", dataHolder.getData());
            //Перепаковываем позицию редактируемого блока документии
            intent.putExtra("Position", srcBlockPosition);

            context.getActivity().setResult(Activity.RESULT_OK, intent);
            context.getActivity().finish();
        }
    }

    /**
     * Closes the progress dialog, clears the download flag and tags, then opens the file in
     * another app.
     */
    @Override
    public void onFileDownloaded(File file) {
        this.hideProgress();
        this.cancelDownloadAttachment();
        com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(this.context.getContext(), file);
    }

    @Override
    public void onFileDownloadFailed() {
        this.hideProgress();
        this.cancelDownloadAttachment();
    }

    /**
     * The flag is read before cancelDownloadAttachment resets it. During a download, cancelling
     * only closes the dialog; at any other time it finishes the activity.
     */
    private void onProgressCancelled(Bundle bundle) {
        boolean wasDownloadAttachmentFired = this.isDownloadAttachmentFired;
        if (wasDownloadAttachmentFired) {
            this.cancelDownloadAttachment();
        }
        if (this.context.getActivity() != null) {
            if (wasDownloadAttachmentFired) {
                this.hideProgress();
            } else {
                this.context.getActivity().finish();
            }
        }
    }

    /**
     * An empty "SavePath" means the file is not local yet and starts a download. An existing local
     * file is opened directly. A path whose file is gone shows a warning.
     */
    public void shareAttachment(final Bundle bundle) {
        FragmentActivity activity = context.getActivity();
        if (activity == null) {
            return;
        }
        String filePath = bundle.getString("SavePath");
        if (TextUtils.isEmpty(filePath)) {
            this.downloadAttachment(bundle);
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(activity, file);
            } else {
                String warnMsg = LocalizationUtils.getLocalizedString(activity, StringIds.errorAttachmentLoad);
                DialogHelper.showWarningDialog((AppCompatActivity)activity, warnMsg);
            }
        }
    }

    /**
     * The target block and its sizes are stored in formState before the picker opens, because the
     * picked file arrives later through onFilePicked, possibly after recreation. The picker
     * receives the current count and size together with the count limit and the combined size
     * limit.
     */
    private void openAttachmentChooserIfAllowed(int attachmentsBlockPos, int attachmentsCount, double attachmentsSize, double blockAttachmentsMaxSize) {
        formState.blockPositionToAddAttachment = attachmentsBlockPos;
        formState.blockToAddAttachmentAttachmentsSize = attachmentsSize;
        formState.blockToAddAttachmentAttachmentsMaxSize = blockAttachmentsMaxSize;
        FormUiUtils.openAttachmentPicker((AppCompatActivity)context.getActivity(), attachmentsCount, attachmentsSize, attachmentMaxCount, getAttachmentsMaxSize(blockAttachmentsMaxSize));
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    /**
     * Receives every widget event of the form. onChange and onLostFocus call, on this listener
     * through HandlerInvoker, the handler named by the field.
     */
    public static class FieldsListener implements IFieldAdvancedListener, DictionaryCloseListener, FormSetup, ButtonClickListener {
        private final RecyclerView recyclerView;

        /**
         * Names of the visible yes/no text fields. The matching flag fields hold the codes.
         */
        static final String HAS_CREDIT_TEXT_FIELD_NAME = "HasCreditInOtherCreditOrgText";
        static final String HAS_ACCOUNT_TEXT_FIELD_NAME = "HasAccountInOtherCreditOrgText";

        public FieldsListener(final RecyclerView _recyclerView) {
            recyclerView = _recyclerView;
        }

        @Override
        public void onCallDatePicker(View view) {
        }

        @Override
        public void onCallDictionary(View view) {
            // Only dictionary widgets call this, so the cast holds. The field is passed along so
            // the choice can be matched to it when the dictionary closes.
            FormFieldWidget widget = (DictionaryFieldWidget)view;
            String dictionaryName = widget.getFormField().getDictionaryName();
            Bundle dictionaryArgs = new Bundle();
            dictionaryArgs.putString("DictionaryName", dictionaryName);
            dictionaryArgs.putBoolean("IS_MANUAL_INPUT", false);

            FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), dictionaryArgs, this, widget.getFormField());
        }

        @Override
        public void onSelectDate(Bundle data) {
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public void onChange(View view) {
            String methodName = ((FormFieldWidget)view).getFormField().getOnChangeHandlerName();
            HandlerInvoker.invoke(this, methodName);
        }

        @Override
        public void onLostFocus(View view) {
            String methodName = ((FormFieldWidget)view).getFormField().getOnLostFocusHandlerName();
            HandlerInvoker.invoke(this, methodName);
        }

        @Override
        public void onClearDate(Bundle data) {
        }

        @Override
        public void onDictionaryDismissed(Bundle data) {}

        @Override
        public void onDictionaryClosed(Bundle data) {
            onDictionaryItemChosen(data);
        }

        /**
         * For "YesNo", the chosen text goes to the field itself and the code goes to the flag
         * field. Every field name other than the account text maps to the credit flag. For
         * "BankRu", a null item clears the BIC, its hint and the bank name. The whole list is
         * refreshed afterwards.
         */
        private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues dictItem) {
            Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

            switch (dictionaryName) {
                case "YesNo":
                    fieldsMap.get(fieldName).setValue(dictItem.getAsString("Description"));

                    String flagFieldName = HAS_ACCOUNT_TEXT_FIELD_NAME.equals(fieldName)
                        ? "HasAccountInOtherCreditOrg" : "HasCreditInOtherCreditOrg";
                    fieldsMap.get(flagFieldName).setValue(dictItem.getAsString("Value"));
                    break;
                case "BankRu":
                    fieldsMap.get("BankBic").setValue((dictItem != null) ? dictItem.getAsString("BIC") : "");
                    fieldsMap.get("BankBic").setHint((dictItem != null) ? dictItem.getAsString(("Name")) : "");
                    fieldsMap.get("BankName").setValue((dictItem != null) ? dictItem.getAsString(("Name")) : "");
                    break;
                default:
                    break;
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        private void onDictionaryItemChosen(Bundle bundle) {
            String fieldName = bundle.getString("FieldName");
            String dictionaryName = bundle.getString("DictionaryName");
            ContentValues dictItem = bundle.getParcelable("DictionaryItemData");
            dictionaryCallback(dictionaryName, fieldName, dictItem);
        }

        // Если контроль не пройден, возвращает false
        @Override
        public boolean checkControls() {
            return true;
        }

        @Override
        public void setupForm() {
            Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

            String hasAccountText = getYesNoText(fieldsMap.get("HasAccountInOtherCreditOrg").getValue());
            fieldsMap.get(HAS_ACCOUNT_TEXT_FIELD_NAME).setValue(hasAccountText);

            String hasCreditText = getYesNoText(fieldsMap.get("HasCreditInOtherCreditOrg").getValue());
            fieldsMap.get(HAS_CREDIT_TEXT_FIELD_NAME).setValue(hasCreditText);
            fieldsMap.get("BankBic").setHint(fieldsMap.get("BankName").getValue());
        }

        private String getYesNoText(String yesNoCode) {
            return "1".equals(yesNoCode)
                ? LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.dictItemYes)
                : LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.dictItemNo);
        }

        @Override
        public void onActionButtonClick(View view, int position) {

        }

        @Override
        public void onActionButtonClick(View view, int resourceId, Bundle params) {
            // The controller is reached through the activity, which must be an IFieldsListForm.
            // For "ADD", resourceId is the block index; the block's attachment count and summed
            // size, and its timestamp value as the block limit, go to the picker.
            final String actionId = params.getString("ActionID");
            CreditDocsEditFormController controller = (CreditDocsEditFormController)((IFieldsListForm) recyclerView.getContext()).getFormController();
            if ("DOWNLOAD".equals(actionId)) {
                controller.shareAttachment(params);
            } else if ("ADD".equals(actionId)) {
                DocsBlocksField attachments = (DocsBlocksField) ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap().get("BlocksList");
                DocsBlockData attachmentsBlock = attachments.getData().get(resourceId);
                int attachmentCount = (attachmentsBlock.attachments != null) ? attachmentsBlock.attachments.size() : 0;
                double attachmentsSize = DocumentHelper.sumAmounts(attachmentsBlock.attachments);
                double blockAttachmentsMaxSize = attachmentsBlock.timestamp;
                controller.openAttachmentChooserIfAllowed(resourceId, attachmentCount, attachmentsSize, blockAttachmentsMaxSize);
            }
        }

        @Override
        public void onDeleteButtonClick(View view, int position) {

        }

        /**
         * Here the bundle's "Position" is the block and resourceId is the attachment index. A
         * negative position does nothing, and deletion waits for the confirm dialog.
         */
        @Override
        public void onDeleteButtonClick(View view, int resourceId, Bundle data) {
            final int position = data.getInt("Position", -1);
            if (position < 0) {
                return;
            }
            String deleteConfirmMsg = LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.deleteAttachmentConfirmText);
            data.putString("Text", deleteConfirmMsg);
            AppCompatActivity activity = (AppCompatActivity)recyclerView.getContext();

            DialogHelper.showConfirmDialog(activity, null, data,
                (bundle, confirmed) -> deleteAttachmentEntry(view, position, resourceId, bundle, confirmed));
        }

        /**
         * Does nothing when the dialog was declined. Otherwise the local file, if it has a path,
         * is deleted before the entry is removed from the block.
         */
        void deleteAttachmentEntry(View view, int blockPosition, int attachmentPosition, Bundle data, boolean confirmed) {
            if (confirmed) {
                DocsBlocksField attachments = (DocsBlocksField) ((DocsBlocksFieldWidget) view).getFormField();
                DocsBlockData currBlock = attachments.getData().get(blockPosition);
                String path = currBlock.attachments.get(attachmentPosition).path;
                if (!TextUtils.isEmpty(path)) {
                    com.google.android.gms.dynamite.FileUtils.deleteFile(path);
                }
                currBlock.attachments.remove(attachmentPosition);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        /**
         * A position outside the block list is ignored. The attachment list is created on first
         * use.
         */
        public void addAttachment(String name, String file, double size, String checkSum, int position) {
            DocsBlocksField docsBlockField = (DocsBlocksField) ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap().get("BlocksList");
            if (position >= 0 && position < docsBlockField.getData().size()) {
                DocsBlockData attachmentsBlock = docsBlockField.getData().get(position);
                ValidatedItem newItem = new ValidatedItem(name, file, size, checkSum);
                if (attachmentsBlock.attachments == null) {
                    attachmentsBlock.attachments = new ArrayList<>();
                }
                attachmentsBlock.attachments.add(newItem);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Owns the CreditDocs instance that the form edits and that saveState and the save result
     * return.
     */
    public static class DataHolder {
        private DataHolder() {}

        /**
         * A missing record is replaced by a new one of Type "3" with both flags set to 1, so
         * setupForm shows Yes for both.
         */
        public void createCreditAttachment(CreditDocs data) {
            if (data == null) {
                data = new CreditDocs();
                data.setValueByFieldName("Type", "3");
                int hasAccountInOtherCreditOrg = 1;
                data.setValueByFieldName("HasAccountInOtherCreditOrg", hasAccountInOtherCreditOrg);
                int hasCreditInOtherCreditOrg = 1;
                data.setValueByFieldName("HasCreditInOtherCreditOrg", hasCreditInOtherCreditOrg);
            }
            setData(data);
        }

        @Getter
        @Setter
        private CreditDocs data;
    }

    /**
     * Builds the form and syncs it with the record. The pair from getEditFormFieldsById holds the
     * sorted layout first and the fields by name second.
     */
    public static class FormBuilder extends EditFormBuilder {
        @Getter
        private FieldsListener fieldsListener;

        private final CreditOffer offer;
        private final CreditPetitionChangeRequest changeRequest;

        private CreditPetitionChangeValidator changeValidator;

        public FormBuilder(final CreditOffer offer, final CreditPetitionChangeRequest creditPetitionChangeRequest) {
            this.offer = offer;
            this.changeRequest = creditPetitionChangeRequest;
        }

        /**
         * With no "editForm" fields nothing is built and fieldsListener stays null. The validator
         * must exist before the sync so that applyChangeRequest can mark fields.
         */
        public void buildForm(BaseStructure structure) {
            Pair fields = structure.getEditFormFieldsById("editForm");
            if (fields == null) {
                return;
            }

            if (changeRequest != null) {
                changeValidator = new CreditPetitionChangeValidator(formView.getContext());
            }

            syncFormDataWithStructure((Map<String, FormField>) fields.second, structure);

            RecyclerView recyclerView = formView.findViewById(ResourceIds.recyclerView);
            recyclerView.setHasFixedSize(true);
            // use a linear layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(formView.getContext());
            recyclerView.setLayoutManager(layoutManager);

            fieldsListener = new FieldsListener(recyclerView);
            final DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
            adapter.setFieldsListener(fieldsListener);
            adapter.setTableFieldItemListener(fieldsListener);
            adapter.setData((SortedMap) fields.first, (Map) fields.second);

            recyclerView.setAdapter(adapter);
            // Runs after setAdapter because setupForm reads the field map through the adapter.
            fieldsListener.setupForm();
            adapter.notifyDataSetChanged();
        }

        /**
         * After the base copy, BlocksList is rebuilt from the record's blocks merged with the
         * offer's attachments for other credit organisations, and change-request remarks are then
         * applied.
         */
        @Override
        public void syncFormDataWithStructure(Map<String, FormField> formFields, BaseStructure structure) {
            super.syncFormDataWithStructure(formFields, structure);

            DocsBlocksField blocksListField = (DocsBlocksField) formFields.get("BlocksList");
            List docsBlocks = (List) structure.getMetaFieldByName("BlocksList").getValue();
            blocksListField.setData(FormFieldMapper.toCreditDocBlocks(docsBlocks, offer.getOtherCreditOrgsAttachments()));

            applyChangeRequest(formFields);
        }

        /**
         * Remarks are looked up by the current BIC, and no entry means no marks. Hidden fields are
         * skipped. BlocksList is checked against per-block remarks, and every other field against
         * the three remarks keyed by field name.
         */
        private void applyChangeRequest(Map<String, FormField> formFields) {
            if (changeRequest == null || changeValidator == null) {
                return;
            }

            String bankBic = formFields.get("BankBic").getValue();
            CreditPetitionChangeRequest.Docs requestDocs = changeRequest.getOtherCreditOrgsRemarkMap().get(bankBic);
            if (requestDocs == null) {
                return;
            }

            Map<String, CreditPetitionChangeRequest.Remark> requestRemarkMap = new HashMap<>(3);
            requestRemarkMap.put("BankBic", requestDocs.getBicRemark());
            requestRemarkMap.put("HasAccountInOtherCreditOrgText", requestDocs.getAccountRemark());
            requestRemarkMap.put("HasCreditInOtherCreditOrgText", requestDocs.getCreditRemark());

            for (FormField field : formFields.values()) {
                if (field.getWidgetType() == WidgetType.HIDDEN) {
                    continue;
                }

                if ("BlocksList".equals(field.getName())) {
                    changeValidator.validate((DocsBlocksField)field, requestDocs.getBlockRemarkMap());
                } else {
                    changeValidator.validate(field, requestRemarkMap);
                }
            }
        }

        /**
         * The reverse of syncFormDataWithStructure. It reads fields through the adapter, so
         * buildForm must have run, and it converts the blocks back into the record's BlocksList.
         */
        @Override
        public void syncStructureWithFormData(BaseStructure structure) {
            super.syncStructureWithFormData(structure);
            RecyclerView recyclerView = formView.findViewById(ResourceIds.recyclerView);
            Map<String, FormField> formFields = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

            DocsBlocksField docsBlocks = (DocsBlocksField) formFields.get("BlocksList");
            structure.setValueByFieldName("BlocksList", FormFieldMapper.toCreditDocs(docsBlocks.getData()));
        }
    }

    /**
     * Forwards to the private save-click handler of the given controller.
     */
    public static void onSaveClicked(CreditDocsEditFormController target, View view) {
        target.onSaveClicked(view);
    }

    /**
     * Forwards to the private progress-cancel handler of the given controller.
     */
    public static void onProgressCancelled(CreditDocsEditFormController target, Bundle bundle) {
        target.onProgressCancelled(bundle);
    }
}
