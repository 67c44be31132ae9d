/*
 * Builds and runs a two-field form: a question chosen from the "ForgotPassword" dictionary and a
 * password-toggle answer. setupFields creates and adds both widgets, then starts a worker of
 * request type 147 whose result onRequestDone writes into the fields. The action button is enabled
 * only when both values are non-empty. It starts a worker of type 139 with the question and
 * answer, and any result other than 147 finishes the activity with RESULT_OK. questionValue and
 * answerValue are cached copies, kept current by onChange, onDictionaryClosed and onRequestDone.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.RequestListener;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.StringProvider;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.EditTextFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for manage "control questions" form.
 */
public class ControlQuestionsFormController implements IFieldViewListener, DictionaryCloseListener, RequestListener {
    private static final String QUESTION_FIELD_NAME = "Question";
    private static final String ANSWER_FIELD_NAME = "Answer";

    /**
     * Cached values that onActionClick sends and canEnableButton checks, instead of reading the
     * widgets.
     */
    private String questionValue;
    private String answerValue;

    private DefaultFragment fragment;
    private Button actionButton;
    private BankDataIndex bankData;

    /**
     * Set by setupFields. onDictionaryClosed and onRequestDone cast them to widget types, so
     * setupFields must run before results arrive.
     */
    private View questionView;
    private View answerView;

    /**
     * The click listener is attached here, so the button is wired before setupFields runs.
     */
    public ControlQuestionsFormController(DefaultFragment fragment, Button actionButton) {
        this.fragment = fragment;

        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        this.actionButton = actionButton;
        actionButton.setOnClickListener(view -> onActionClick(fragment, actionButton, view));
    }

    /**
     * The question field is not editable, so only the dictionary can change it. The answer is an
     * editable text field.
     */
    public void setupFields(ViewGroup container) {
        FormField field = androidx.mediarouter.media.CommonCalls.newFormField(QUESTION_FIELD_NAME);
        field.setLabel(StringProvider.getString(fragment.getContext(), StringIds.restoreAccessQuestionHint));
        field.setInputFormat(FormatType.STRING);
        field.setWidgetType(WidgetType.DICTIONARY);
        field.setButtonVisible(true);
        field.setDictionaryName("ForgotPassword");
        field.setEnabled(true);
        field.setEditable(false);
        field.setSingleLine(false);
        field.setLinesCount(1);
        field.setOnChangeHandlerName("no_matter_because_not_used");

        FormField answerField = new FormField();
        answerField.setName(ANSWER_FIELD_NAME);
        answerField.setLabel(StringProvider.getString(fragment.getContext(), StringIds.restoreAccessAnswerHint));
        answerField.setInputFormat(FormatType.PASSWORD_TOGGLE);
        androidx.mediarouter.media.CommonCalls.setWidget(answerField, WidgetType.EDIT_TEXT, true, true, false);
        answerField.setOnChangeHandlerName("no_matter_because_not_used");

        List<FormField> fields = new ArrayList<>();
        fields.add(field);
        fields.add(answerField);

        questionView = FormUiUtils.createFieldWidget(fragment.getContext(), field, this, null);
        answerView = FormUiUtils.createFieldWidget(fragment.getContext(), answerField, this, null);

        container.addView(questionView);
        container.addView(answerView);

        getCurrentQuestionAnswerValues(container);
    }

    /**
     * null counts as empty, so the button stays disabled until both values have been set.
     */
    private void canEnableButton(String question, String answer) {
        actionButton.setEnabled(!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer));
    }

    /**
     * The container is tagged with the worker name and with this controller before the type 147
     * worker starts.
     */
    private void getCurrentQuestionAnswerValues(ViewGroup container) {
        Bundle bundle = new Bundle();
        final String worker = "com.valritix.mbcphone.threads.worker.GetCurrentControlQuestionDataWorker.";
        container.setTag(worker);
        container.setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(fragment, worker, bankData, 147, bundle);
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise the progress shown here is hidden
     * in onRequestDone or onRequestFailed. The field names serve as the bundle keys.
     */
    private void onActionClick(DefaultFragment fragment, Button actionButton, View view) {
        if (fragment.getActivity() == null) return;
        DialogHelper.showProgress((AppCompatActivity) fragment.getActivity());

        Bundle bundle = new Bundle();
        bundle.putString(QUESTION_FIELD_NAME, questionValue);
        bundle.putString(ANSWER_FIELD_NAME, answerValue);

        actionButton.setTag("com.valritix.mbcphone.threads.worker.ControlQuestionChooseDataWorker.");
        actionButton.setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(fragment, "com.valritix.mbcphone.threads.worker.ControlQuestionChooseDataWorker.", bankData, 139, bundle);
    }

    /*
     * IFieldListener interface
     */
    @Override
    public void onChange(View widget) {
        // Setting the answer text in onRequestDone also arrives here, so answerValue follows
        // loaded data as well.
        FormFieldWidget formFieldWidget = ((FormFieldWidget) widget);
        FormField field = formFieldWidget.getFormField();
        String name = field.getName();
        // Only the answer is edited in place. The question is set through the dictionary in
        // onDictionaryClosed, and from the loaded values in onRequestDone.
        switch (name) {
            case ANSWER_FIELD_NAME:
                answerValue = field.getValue();
                break;
        }
        canEnableButton(questionValue, answerValue);
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void onCallDictionary(View widget) {
        // Only the question field uses a dictionary widget, so this cast holds for this form.
        FormFieldWidget editText = (DictionaryFieldWidget) widget;

        Bundle bundle = androidx.mediarouter.media.CommonCalls.bundleOf("DictionaryName", editText.getFormField().getDictionaryName());
        FormUiUtils.openDictionaryFromFragment(fragment, bundle, this, editText.getFormField());
    }

    @Override
    public void onCallDatePicker(View widget) {
        // do_nothing
    }

    @Override
    public void onSelectDate(Bundle extras) {
        // do_nothing
    }

    @Override
    public void onClearDate(Bundle extras) {
        // do_nothing
    }

    /*
     * DictionaryCloseListener interface
     */
    @Override
    public void onDictionaryClosed(Bundle data) {
        // A null dictionary name is ignored. A null item leaves the question and the button
        // unchanged.
        final String dicName = data.getString("DictionaryName");
        if (dicName == null) return;
        ContentValues values = data.getParcelable("DictionaryItemData");

        switch (dicName) {
            case "ForgotPassword":
                if (values != null) {

                    final String value = values.getAsString("Question");

                    FormFieldWidget view = (FormFieldWidget) questionView;

                    if (view != null) {
                        FormField field = view.getFormField();
                        field.setValue(value);
                        // The question text goes into both the value and the system value, and
                        // syncFieldData redraws the widget from the model.
                        field.setSystemValue(value);
                        view.syncFieldData();

                        questionValue = value;
                    }
                    // Uses the chosen value directly, so the button state is updated even when the
                    // view is missing.
                    canEnableButton(value, answerValue);
                }
                break;
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle args) {
        // do nothing
    }

    /*
     * RequestListener
     */
    @Override
    public void onRequestDone(Bundle result, Object o) {
        // A missing type gives -1, which falls into the default branch and finishes the activity.
        final int reqType = result.getInt("WORKER_DATA_TYPE", -1);
        if (fragment.getActivity() == null) return;

        DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());

        switch (reqType) {
            case 147:
                EditTextFieldWidget answerFieldWidget = (EditTextFieldWidget) answerView;
                EditTextFieldWidget questionFieldWidget = (EditTextFieldWidget) questionView;
                // Setting the answer text goes through its widget, which fires onChange. The
                // question field is not editable and has no text watcher, so its value is kept
                // here. Missing keys give "", which keeps the button disabled.
                answerFieldWidget.getEditText().setText(result.getString("Answer", ""));
                questionFieldWidget.getEditText().setText(result.getString("Question", ""));
                questionValue = result.getString("Question", "");
                canEnableButton(questionValue, answerValue);
                break;

            // Covers type 139 from onActionClick and every other type.
            default:
                fragment.getActivity().setResult(Activity.RESULT_OK);
                fragment.getActivity().finish();
                break;
        }
    }

    @Override
    public void onRequestFailed(Bundle args, String message, String additional) {
        // Skipped when the fragment has no activity. Otherwise hides the progress and shows the
        // failure message.
        if (fragment.getActivity() == null) return;
        DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
        DialogHelper.showWarningDialog((AppCompatActivity) fragment.getActivity(), message);
    }

    /**
     * Static entry point that passes a click to the private onActionClick.
     */
    public static void forwardActionClick(ControlQuestionsFormController controller, DefaultFragment fragment, Button button, View view) {
        controller.onActionClick(fragment, button, view);
    }
}
