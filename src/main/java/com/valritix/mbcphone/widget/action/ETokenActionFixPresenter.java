/*
 * Runs the entry and check of a six-digit e-token code inside a host activity, as a small state
 * machine held in state. draw renders the code input and brings back the progress or error UI for
 * the saved state, and startWork moves to code entry. Typing six digits or pressing the editor
 * action starts a worker through the app's ActionManager. The result comes back through
 * catchWorkResult: success notifies the callback, and any error state opens a dialog. Closing that
 * dialog either returns to code entry or reports failure. saveState and the constructor carry the
 * state, error text and code across recreation.
 */
package com.valritix.mbcphone.widget.action;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui.binding.PinEntryPanel;
import app.format.ActionFlow;
import app.format.DocumentHelper;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import ui.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.toolset.StringResources;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.widget.action.model.ActionResult;

public class ETokenActionFixPresenter implements ActionFixPresenter, LifecycleEventObserver {

    private final AppCompatActivity activity;

    /**
     * Current step of the flow; volatile so a write is visible to other threads.
     */
    private volatile ETokenActionState state;
    private ActionFixCallback callback;

    /**
     * Created by drawInput, so anything that touches the input needs draw to have run first.
     */
    private PinEntryPanel binding;
    /**
     * Text for the next error dialog; it is saved only when it is non-null.
     */
    private String errors;
    /**
     * Last entered code; it survives recreation and drawInput puts it back into the input.
     */
    private String code;

    /**
     * Must be set through setActionData before draw or a code check, because both read it.
     */
    private Bundle actionData;

    private InputMethodManager imm;

    public ETokenActionFixPresenter(AppCompatActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        initState(savedInstanceState);
    }

    private void initState(Bundle savedInstanceState) {
        // Without saved state the presenter starts at EMPTY with no error text and no code.
        state = savedInstanceState != null ? ((ETokenActionState) savedInstanceState.getSerializable("STATE")) : ETokenActionState.EMPTY;
        errors = savedInstanceState != null ? savedInstanceState.getString("Errors") : null;
        code = savedInstanceState != null ? savedInstanceState.getString("CODE") : null;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Reopens the keyboard when the activity resumes, but only while the flow is waiting for
        // code entry.
        if (event == Lifecycle.Event.ON_RESUME && state == ETokenActionState.ENTER_CODE) {
            activateInput();
        }
    }

    @Override
    public void setCallback(ActionFixCallback callback) {
        this.callback = callback;
    }

    private void activateInput() {
        // Posted to the input view, so focusing runs on its UI thread after work that is already
        // queued.
        binding.pinInput.post(this::toggleInputFocus);
    }

    private void toggleInputFocus() {
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        binding.pinInput.requestFocus();
    }

    @Override
    public void startWork() {
        state = ETokenActionState.ENTER_CODE;
        activateInput();
    }

    private void checkCode() {
        state = ETokenActionState.CHECK;
        // When the action data has CONFIRM_STEP, the confirmation worker and its data type are
        // used; otherwise the e-token signing worker is used.
        boolean isConfirm = actionData.containsKey("CONFIRM_STEP");
        int dataType = isConfirm ? 157 : 66;
        String workerId = ActionFlow.appendUuid(isConfirm ? "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker."
                : "com.valritix.mbcphone.threads.worker.SignEtokenDataWorker.");
        // The worker gets the action data plus auth type E_TOKEN and the entered code. A CODE key
        // already in the action data is replaced.
        Bundle bundle = new Bundle();
        bundle.putAll(actionData);
        bundle.putSerializable("AuthType", ConfirmationType.E_TOKEN);
        bundle.putString("CODE", code);
        // No result is returned here; it arrives later in catchWorkResult while the state is
        // CHECK.
        MBSClient.getAppContext().getActionManager().runActionWorker(dataType, workerId, bundle);
    }

    // Вызывается после закрытия диалога с ошибкой: повтор ввода кода либо отказ
    private void applyErrorResult(Bundle errors) {
        // Only the three error states react, and in other states closing the dialog does nothing.
        // After a wrong code with attempts left, or after a failed check, the user types the code
        // again.
        switch (state) {
            case ERROR_ATTEMPTS_OVER:
                if (callback != null) {
                    boolean isConnectionLost = DocumentHelper.isDbOx64Mode();
                    callback.onActionFixFailed(isConnectionLost);
                }
                break;
            case ERROR_ATTEMPTS_LEFT:
            case FAILED:
                state = ETokenActionState.ENTER_CODE;
                activateInput();
                break;
        }
    }

    private void drawInput() {
        // Replaces whatever the content container held with the e-token layout.
        ViewGroup content = activity.findViewById(ResourceIds.data);
        content.removeAllViews();
        View view = activity.getLayoutInflater().inflate(LayoutIds.sign_etoken_layout, content,
                false);
        content.addView(view);
        int id = ResourceIds.code;
        // Both the code input and the info label must exist. If either is missing, the method
        // throws a NullPointerException naming the ID held in id, which is the last view looked
        // up.
        PinEditText pinInput = (PinEditText) ViewFinder.find(id, view);
        if (pinInput != null) {
            id = ResourceIds.label_info;
            StyledAppCompatTextView hintText = (StyledAppCompatTextView) ViewFinder.find(id, view);
            if (hintText != null) {
                binding = new PinEntryPanel((RelativeLayout) view, pinInput, hintText);
                ((TextView) activity.findViewById(ResourceIds.appbar).findViewById(ResourceIds.title)).setText(StringResources.getString(activity, StringIds.enterCode));
                activity.findViewById(ResourceIds.appbar).setVisibility(View.VISIBLE);
                activity.getSupportActionBar().show();
                // The hint shows the e-token number from the action data, or an empty string when
                // there is none.
                binding.hintText.setText(StringResources.getFormattedString(activity, StringIds.deviceTmpl, actionData.getString("ETOKEN_NUMBER", "")));
                // The text is set before the listeners are attached, so restoring a saved code
                // does not start a check by itself.
                binding.pinInput.setText(code);
                // Six matches the length that afterTextChanged waits for before it starts a check.
                binding.pinInput.setPinsCount(6);
                binding.pinInput.setOnEditorActionListener(onEditorActionListener);
                binding.pinInput.addTextChangedListener(textWatcher);
                activity.findViewById(ResourceIds.content).setVisibility(View.VISIBLE);
                imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                return;
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void dismissProgress() {
        DialogHelper.hideProgress(activity);
    }

    /**
     * Dialog calls go through runOnUiThread, which runs them at once on the UI thread and posts
     * them from any other thread.
     */
    private void showError() {
        activity.runOnUiThread(this::showErrorDialog);
    }

    private void hideProgress() {
        activity.runOnUiThread(this::dismissProgress);
    }

    private void showErrorDialog() {
        DialogHelper.showWarningWithListener(activity, errors, this::applyErrorResult);
    }

    private void showProgress() {
        activity.runOnUiThread(this::showProgressDialog);
    }

    private void showProgressDialog() {
        DialogHelper.showProgressImmediately(activity);
    }

    @Override
    public void catchWorkResult(ActionResult result) {
        // Results that arrive outside CHECK are ignored and change nothing on screen.
        if (this.state != ETokenActionState.CHECK) {
            return;
        }
        hideProgress();
        if (result.success) {
            Bundle payload = ((Bundle) result.payload);
            // A successful result with AttemptsLeft still means a wrong code. AttemptsLeft 2 gives
            // ERROR_ATTEMPTS_LEFT and the wrong-code message formatted with "2"; 0 gives
            // ERROR_ATTEMPTS_OVER and the message that requires logging in again.
            if (payload.containsKey("AttemptsLeft")) {
                int attempts = payload.getInt("AttemptsLeft", 0);
                state = attempts > 0 ? ETokenActionState.ERROR_ATTEMPTS_LEFT : ETokenActionState.ERROR_ATTEMPTS_OVER;
                errors = attempts > 0 ?
                        StringResources.getFormattedString(activity, StringIds.errorWrongVerificationCodeTmpl, String.valueOf(attempts))
                        : StringResources.getString(activity, StringIds.errorVerificationCodeNoAttemptsRelogRequired);
                showError();
                // The input is cleared for the next try. The watcher sees an empty string, shorter
                // than six characters, so no check starts.
                binding.pinInput.setText("");
            } else {
                // Any other successful payload is passed to the callback unchanged.
                state = ETokenActionState.SUCCESS;
                if (callback != null) {
                    callback.onActionFixDone(payload);
                }
            }
        } else {
            // Unlike the attempts case, a failure leaves the typed code in place and shows the
            // error text taken from the result extras.
            state = ETokenActionState.FAILED;
            Bundle bundle = result.extras;
            errors = bundle.getString("Errors");
            showError();
        }
    }

    @Override
    public void setActionData(Bundle actionData) {
        this.actionData = actionData;
    }

    @Override
    public void saveState(Bundle outState) {
        // The saved code may be null, and the constructor then restores null.
        outState.putSerializable("STATE", state);
        if (errors != null) {
            outState.putString("Errors", errors);
        }
        outState.putString("CODE", code);
    }

    @Override
    public void draw() {
        // Every listed state redraws the input. CHECK also reopens the progress dialog and the
        // error states reopen the error dialog, while SUCCESS draws nothing.
        switch (state) {
            case EMPTY:
            case ENTER_CODE:
                drawInput();
                break;
            case CHECK:
                // CHECK after recreation draws the input and shows progress again; the running
                // worker's result will still come back through catchWorkResult.
                drawInput();
                showProgress();
                break;
            case ERROR_ATTEMPTS_LEFT:
            case ERROR_ATTEMPTS_OVER:
            case FAILED:
                drawInput();
                showError();
                break;
        }
    }

    private final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The editor action checks whatever was typed, even fewer than six digits. Returning
            // false leaves the default editor handling in place.
            code = v.getText().toString();
            imm.hideSoftInputFromWindow(binding.pinInput.getWindowToken(), 0);
            showProgress();
            checkCode();
            return false;
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly six characters start a check automatically; text of any other length only
            // updates code.
            code = s.toString();
            if (code.length() == 6) {
                imm.hideSoftInputFromWindow(binding.pinInput.getWindowToken(), 0);
                showProgress();
                checkCode();
            }
        }
    };

    /**
     * Static entry points that run each UI step directly on the given presenter, without going
     * through runOnUiThread.
     */
    public static void showProgressUi(ETokenActionFixPresenter presenter) {
        presenter.showProgressDialog();
    }

    public static void hideProgressUi(ETokenActionFixPresenter presenter) {
        presenter.dismissProgress();
    }

    public static void showErrorUi(ETokenActionFixPresenter presenter) {
        presenter.showErrorDialog();
    }

    public static void activateInputUi(ETokenActionFixPresenter presenter) {
        presenter.toggleInputFocus();
    }
}
