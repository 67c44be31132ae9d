/*
 * Drives a form that exports or downloads a statement or corporate card operations in one chosen
 * file format. The constructor reads the filter bundle, either saved or from the fragment
 * arguments, plus the export type and ActionID. drawForm binds the views once and shows the
 * switches that fit the type. The button click validates through checkControls; for EXPORT it asks
 * for confirmation before runDataWorker, and for other actions it runs it at once. Results come
 * back through the IExportPresenter callbacks, each of which hides the progress dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.callbacks.ConfirmDialogListener;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import java.io.File;

public class ExportFormController implements IFormController, IExportPresenter {

	/**
	 * Sentinel for "no error message"; checkControls shows a dialog only when errorResId differs
	 * from it, and the message lookups also return 1 for types they do not know.
	 */
	private static final int INVALID_RESOURCE_ID = 1;

	private Bundle params;
	private String exportType;
	private String actionId;
	private BankDataIndex bankData;

	private DefaultFragment context;
	private ExportViewHolder viewHolder;

	public ExportFormController(DefaultFragment context, Bundle savedInstanceState) {

		this.context = context;

		if(savedInstanceState != null && savedInstanceState.containsKey("Filter")){
			// The saved filter is used if present; either source must be non-null, since getString
			// is called on it next.
			params = savedInstanceState.getBundle("Filter");
		}else {
			params = context.getArguments();
		}

		exportType = params.getString("ExportType");
		// ActionID always comes from the fragment arguments, not the saved bundle, and defaults to
		// "EXPORT" when absent.
		actionId = context.getArguments().getString("ActionID", "EXPORT");

		bankData = MBSClient.getAppContext().getMainDataManager().bankData;

	}

	/**
	 * Static entry points called by the listener objects created in drawForm,
	 * handleExportButtonClick and setupSwitches.
	 */
	public static void onOneCSwitchChanged(ExportFormController controller, CompoundButton switchButton, boolean isChecked) {
		controller.handleOneCSwitch(switchButton, isChecked);
	}

	public static void onConfirmDialogResult(ExportFormController controller, Bundle arguments, boolean result) {
		controller.handleConfirmDialogResult(arguments, result);
	}

	public static void onFormatSwitchChanged(ExportFormController controller, CompoundButton switchButton, boolean isChecked) {
		controller.handleFormatSwitch(switchButton, isChecked);
	}

	public static void onExportButtonClick(ExportFormController controller, View view) {
		controller.handleExportButtonClick(view);
	}

	@Override
	public void drawForm() {
		// Views are bound and the button is wired only on the first call; setupSwitches and the
		// download tweak run on every call.
		if (viewHolder == null) {
			viewHolder = new ExportViewHolder(context.get_View());

			String buttonActionName;

			if ("DOWNLOAD".equals(actionId)) {
				buttonActionName = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.download);
			} else {
				buttonActionName = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.freeDocumentFilePickerSend);
			}

			viewHolder.getExportButton().setText(buttonActionName);
			viewHolder.getExportButton().setOnClickListener(new ControllerClickListener(this, 18));
		}

		setupSwitches();

		// Для скачиваемого файла вид отличается от обычной выгрузки
		if ("DOWNLOAD".equals(actionId)) {
			// Clearing the text means runDataWorker sends an empty Email value for downloads.
			viewHolder.getEmailEditText().setText(null);
			viewHolder.getEmailEditText().setVisibility(View.GONE);
		}

	}

	@Override
	public void onExportDone() {
		setupProgressVisibility(false);
		String title = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.done);
		String message = LocalizationUtils.getLocalizedString(context.getContext(), getExportDoneMessageResId());
		DialogHelper.showActionDoneDialog(context.getActivity(), title, message, title, true, false, null, null);
	}

	@Override
	public void onExportFailed() {
		setupProgressVisibility(false);
	}

	@Override
	public void onFileDownloaded(File reportFile) {
		setupProgressVisibility(false);
		com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context.getContext(), reportFile);
	}

	@Override
	public void onFileDownloadFailed() {
		setupProgressVisibility(false);
	}

	private boolean checkControls() {

		// Later checks overwrite earlier ones: for EXPORT with no format and an empty email, the
		// empty-email message wins over the format message.
		String email = viewHolder.getEmailEditText().getText().toString();
		int errorResId = INVALID_RESOURCE_ID;
		if (!isExportFormatsChecked()) {
			errorResId = getNoFormatMessageResId();
		}
		if ("EXPORT".equals(actionId)) {
			if (TextUtils.isEmpty(email)) {
				errorResId = getEmptyEmailMessageResId();
			} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				errorResId = StringIds.invalidExportEmail;
			}
		}

		if (errorResId != INVALID_RESOURCE_ID) {
			showAlertDialog(StringIds.attention, errorResId);
			return false;
		}

		return true;

	}

	private String getConfirmEmailMessage() {
		String email = viewHolder.getEmailEditText().getText().toString();
		String message = null;
		// For an export type other than the two handled, the message stays null.
		switch (exportType) {
			case "Statement": {
				message = LocalizationUtils.formatLocalizedString(context.getContext(), StringIds.exportStatementToSpecifiedEmailTmpl, email);
				break;
			}
			case "CorpCardOperations": {
				message = LocalizationUtils.formatLocalizedString(context.getContext(), StringIds.exportCorpCardOperationsToSpecifiedEmailTmpl, email);
				break;
			}
		}

		return message;
	}

	private int getEmptyEmailMessageResId() {
		int messageResId = INVALID_RESOURCE_ID;
		switch (exportType) {
			case "Statement": {
				messageResId = StringIds.statementExportEmptyEmail;
				break;
			}
			case "CorpCardOperations": {
				messageResId = StringIds.corpCardOperationsExportEmptyEmail;
				break;
			}
		}

		return messageResId;
	}

	private int getExportDoneMessageResId() {
		// 1 matches INVALID_RESOURCE_ID and is returned for other export types.
		int messageResId = 1;
		switch (exportType) {
			case "Statement": {
				messageResId = StringIds.statementExportSuccess;
				break;
			}
			case "CorpCardOperations": {
				messageResId = StringIds.corpCardOperationsExportSuccess;
				break;
			}
		}

		return messageResId;
	}

	private int getNoFormatMessageResId() {
		int messageResId = 1;
		switch (exportType) {
			case "Statement": {
				// Only Statement has a separate wording for a download with no format chosen.
				messageResId = "DOWNLOAD".equals(actionId) ? StringIds.statementDownloadNoFormatError
					: StringIds.statementExportFormatNotSpecified;
				break;
			}
			case "CorpCardOperations": {
				messageResId = StringIds.corpCardOperationsExportFormatNotSpecified;
				break;
			}
		}

		return messageResId;
	}

	private boolean isExportFormatsChecked() {
		// True when at least one of the six format switches is on, visible or not.
		return viewHolder.getXlsSwitch().isChecked() || viewHolder.getXmlSwitch().isChecked() || viewHolder.getPdfSwitch().isChecked()
			|| viewHolder.getOneCSwitch().isChecked() || viewHolder.getCsvSwitch().isChecked() || viewHolder.getRtfSwitch().isChecked();
	}

	private void handleConfirmDialogResult(Bundle arguments, boolean result) {
		// A declined confirmation does nothing, and the form stays open for edits.
		if (result) {
			runDataWorker();
		}
	}

	private void handleExportButtonClick(View view) {
		if (checkControls()) {
			// Only EXPORT asks for confirmation, with the message naming the entered email.
			if ("EXPORT".equals(actionId)) {
				showConfirmDialog(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.exportTitle), getConfirmEmailMessage(),
					new GenericFormResultDispatcher(this, 9));
			} else {
				runDataWorker();
			}
		}
	}

	private void handleOneCSwitch(CompoundButton switchButton, boolean isChecked) {
		// Acts only on switching on: choosing 1C unchecks and disables the extended-statement
		// switch, and any other format re-enables it, before the formats are made exclusive.
		if (isChecked) {
			if(switchButton.getId() == ResourceIds.exportOneC) {
				viewHolder.getExtendedStatementSwitch().setChecked(false);
				viewHolder.getExtendedStatementSwitch().setEnabled(false);
			}else {
				viewHolder.getExtendedStatementSwitch().setEnabled(true);
			}

			uncheckAllFormatsExcept(switchButton.getId());
		}
	}

	private void handleFormatSwitch(CompoundButton switchButton, boolean isChecked) {
		// Unchecking a format does nothing, so all formats can end up off, which checkControls
		// then rejects.
		if (isChecked) {
			uncheckAllFormatsExcept(switchButton.getId());
		}
	}

	private void runDataWorker() {
		setupProgressVisibility(true);

		Bundle arguments = new Bundle();
		// Switch values are written after copying params, so they and ActionID override any
		// same-named keys in the filter.
		arguments.putAll(params);
		arguments.putString("Email", viewHolder.getEmailEditText().getText().toString());
		arguments.putString("IsExtendedStatement", viewHolder.getExtendedStatementSwitch().isChecked() ? "1" : "0");
		arguments.putString("INCLUDE_ATTACHMENTS", viewHolder.getIncludeAttachmentsSwitch().isChecked() ? "1" : "0");
		arguments.putString("IsXLS", viewHolder.getXlsSwitch().isChecked() ? "1" : "0");
		arguments.putString("IsXML", viewHolder.getXmlSwitch().isChecked() ? "1" : "0");
		arguments.putString("IsPDF", viewHolder.getPdfSwitch().isChecked() ? "1" : "0");
		arguments.putString("IsOneC", viewHolder.getOneCSwitch().isChecked() ? "1" : "0");
		arguments.putString("IsCSV", viewHolder.getCsvSwitch().isChecked() ? "1" : "0");
		arguments.putString("IsRTF", viewHolder.getRtfSwitch().isChecked() ? "1" : "0");
		arguments.putString("ActionID", actionId);
		// For example, "Statement" gives the group
		// "com.valritix.mbcphone.threads.worker.ExportDataWorker.Statement".
		String group = "com.valritix.mbcphone.threads.worker.ExportDataWorker." + exportType;
		// The group and this controller are stored as tags on the export button before the worker
		// starts.
		viewHolder.getExportButton().setTag(group);
		viewHolder.getExportButton().setTag(ResourceIds.PresenterObjectTag, this);
		MBSClient.getAppContext().getMainDataManager().runWorker(context, group, bankData, 80, arguments);
	}

	private void setupProgressVisibility(boolean state) {
		// With the fragment detached there is no activity to host the dialog, so the call is
		// skipped.
		if (context.getActivity() == null) {
			return;
		}
		if (state) {
			DialogHelper.showProgress((AppCompatActivity) context.getActivity());
		} else {
			DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
		}
	}

	private void setupSwitches() {
		// Only the two known export types change any visibility.
		switch (exportType) {
			case "Statement": {
				viewHolder.getExtendedStatementSwitch().setVisibility(View.VISIBLE);
				viewHolder.getIncludeAttachmentsSwitch().setVisibility(View.VISIBLE);
				viewHolder.getXlsSwitch().setVisibility(View.VISIBLE);
				viewHolder.getOneCSwitch().setVisibility(View.VISIBLE);

				// только для обычной версии
				if(!bankData.card.isDBOx64()) {
					viewHolder.getXmlSwitch().setVisibility(View.VISIBLE);
					viewHolder.getPdfSwitch().setVisibility(View.VISIBLE);
				}else{
					// В x64 версии доступны только XLS и 1С
					ExportFormCheckedListener xMode = new ExportFormCheckedListener(this, 0);

					viewHolder.getXlsSwitch().setOnCheckedChangeListener(xMode);
					viewHolder.getOneCSwitch().setOnCheckedChangeListener(xMode);
				}

				// A switch holds one checked-change listener, so for DOWNLOAD the case-1 listener
				// replaces the case-0 one on XLS and 1C.
				if ("DOWNLOAD".equals(actionId)) {
					ExportFormCheckedListener xMode = new ExportFormCheckedListener(this, 1);

					viewHolder.getXlsSwitch().setOnCheckedChangeListener(xMode);
					viewHolder.getXmlSwitch().setOnCheckedChangeListener(xMode);
					viewHolder.getPdfSwitch().setOnCheckedChangeListener(xMode);
					viewHolder.getOneCSwitch().setOnCheckedChangeListener(xMode);
				}
				break;
			}
			case "CorpCardOperations": {
				// This branch sets no checked listeners, so these four formats are not made
				// exclusive here.
				viewHolder.getXlsSwitch().setVisibility(View.VISIBLE);
				viewHolder.getCsvSwitch().setVisibility(View.VISIBLE);
				viewHolder.getPdfSwitch().setVisibility(View.VISIBLE);
				viewHolder.getRtfSwitch().setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private void showAlertDialog(int tittleResId, int messageResId) {
		String tittle = LocalizationUtils.getLocalizedString(context.getContext(), tittleResId);
		String message = LocalizationUtils.getLocalizedString(context.getContext(), messageResId);
		Bundle args = new Bundle();
		// The title goes in the args under "Title", while the message is passed directly.
		args.putString("Title", tittle);
		DialogHelper.showWarningFragment((AppCompatActivity) context.getActivity(), message, args, null, false);
	}

	private void showConfirmDialog(String title, String message, ConfirmDialogListener listener) {
		// The dialog result reaches the listener, which for the export button is a
		// GenericFormResultDispatcher bound to this controller.
		Bundle args = androidx.mediarouter.media.CommonCalls.bundleOf("Title", title, "Text", message);
		DialogHelper.showConfirmDialog((AppCompatActivity) context.getActivity(), null, args, listener);
	}

	/**
	 * Checks the switch whose id matches and unchecks the others; any listener fired by the
	 * unchecking gets isChecked false, which both handlers ignore, so this does not recurse.
	 */
	private void uncheckAllFormatsExcept(int checkedSwitchId) {
		viewHolder.getXlsSwitch().setChecked(checkedSwitchId == ResourceIds.exportXLS);
		viewHolder.getXmlSwitch().setChecked(checkedSwitchId == ResourceIds.exportXML);
		viewHolder.getPdfSwitch().setChecked(checkedSwitchId == ResourceIds.exportPDF);
		viewHolder.getOneCSwitch().setChecked(checkedSwitchId == ResourceIds.exportOneC);
		viewHolder.getCsvSwitch().setChecked(checkedSwitchId == ResourceIds.exportCSV);
		viewHolder.getRtfSwitch().setChecked(checkedSwitchId == ResourceIds.exportRTF);
	}

	@Override
	public void saveState(Bundle outState) {
		if(params != null){
			// Saved under "Filter", the key the constructor looks for on recreation.
			outState.putBundle("Filter", params);
		}
	}

	/**
	 * Looks up all form views once from the root view; any id missing from the layout leaves its
	 * field null.
	 */
	public static class ExportViewHolder {

		private SwitchCompat xlsSwitch;
		private SwitchCompat xmlSwitch;
		private SwitchCompat pdfSwitch;
		private SwitchCompat oneCSwitch;
		private SwitchCompat csvSwitch;
		private SwitchCompat rtfSwitch;

		private EditText emailEditText;

		private SwitchCompat extendedStatementSwitch;
		private SwitchCompat includeAttachmentsSwitch;

		private Button exportButton;

		public ExportViewHolder(View itemView) {
			xlsSwitch = (SwitchCompat) itemView.findViewById(ResourceIds.exportXLS);
			xmlSwitch = (SwitchCompat) itemView.findViewById(ResourceIds.exportXML);
			pdfSwitch = (SwitchCompat) itemView.findViewById(ResourceIds.exportPDF);
			oneCSwitch = (SwitchCompat) itemView.findViewById(ResourceIds.exportOneC);
			csvSwitch = (SwitchCompat) itemView.findViewById(ResourceIds.exportCSV);
			rtfSwitch = (SwitchCompat) itemView.findViewById(ResourceIds.exportRTF);

			emailEditText = (EditText) itemView.findViewById(ResourceIds.exportEmail);

			extendedStatementSwitch = (SwitchCompat) itemView.findViewById(ResourceIds.extendedStatement);
			includeAttachmentsSwitch = (SwitchCompat) itemView.findViewById(ResourceIds.includeAttachments);

			exportButton = (Button) itemView.findViewById(ResourceIds.export_button);
		}

		public SwitchCompat getXlsSwitch() {
			return xlsSwitch;
		}

		public SwitchCompat getXmlSwitch() {
			return xmlSwitch;
		}

		public SwitchCompat getPdfSwitch() {
			return pdfSwitch;
		}

		public SwitchCompat getOneCSwitch() {
			return oneCSwitch;
		}

		public SwitchCompat getCsvSwitch() {
			return csvSwitch;
		}

		public SwitchCompat getRtfSwitch() {
			return rtfSwitch;
		}

		public EditText getEmailEditText() {
			return emailEditText;
		}

		public SwitchCompat getExtendedStatementSwitch() {
			return extendedStatementSwitch;
		}

		public SwitchCompat getIncludeAttachmentsSwitch() {
			return includeAttachmentsSwitch;
		}

		public Button getExportButton() {
			return exportButton;
		}
	}
}
