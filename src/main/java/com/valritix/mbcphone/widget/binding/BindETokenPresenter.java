/*
 * Runs the e-token step of device binding, where the user types a 6-digit code and the step then
 * checks it and completes or fails the operation. setParams or initStep first fill the profile
 * UID, token number, sign parameters and bind name. drawStep then shows the PIN field with the
 * keyboard open, and a watcher calls doStep as soon as six characters are entered. doStep sends a
 * CHECK_ETOKEN_CODE request through the worker. onStepDone ends the operation; onStepFailed shows
 * a warning whose result, through onAlertDialogResult, either clears the field for another try or
 * fails the operation.
 */
package com.valritix.mbcphone.widget.binding;

import app.ui.binding.PinEntryBinding;
import app.callbacks.AlertDialogResultListener;
import app.callbacks.BindOperationProvider;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import views.ViewFinder;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Controller for step : "input etoken pin"
 */
public class BindETokenPresenter implements BindStepPresenter, AlertDialogResultListener {
    private String profileUID;
    private String etokenNumber;
    /**
     * Current PIN text, kept in step with the field by the watcher and saved with the state.
     */
    private String code;
    /**
     * Passed unchanged from the previous step to the check request.
     */
    private Bundle signParams;
    /**
     * Assigned in drawStep; the watcher and onAlertDialogResult use it, so both depend on drawStep
     * having run.
     */
    private InputMethodManager imm;
    private String bindName;

    private DefaultFragment context;
    private BankDataIndex bankData;

    private PinEntryBinding binding;
    private int bindActionType;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            code = s.toString();
            // Typing the sixth digit sends the code; deleting back to five does nothing, and
            // clearing the field after a failure, which gives length 0, does not resend.
            if (code.length() == 6) { // waiting for pin length completed
                imm.hideSoftInputFromWindow(binding.root.getWindowToken(), 0);
                doStep();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing to do
        }
    };

    public BindETokenPresenter(DefaultFragment context, BankDataIndex bankData, int bindActionType) {
        this.context = context;
        this.bankData = bankData;
        this.bindActionType = bindActionType;

    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putString("AuthProfileUID", profileUID);
        bundle.putString("ETOKEN_NUMBER", etokenNumber);
        bundle.putString("CODE", code);
        bundle.putBundle("SIGN_PARAMS", signParams);
        bundle.putString("BindName", bindName);
    }

    @Override
    public void initStep(Bundle stateParams) {
        if (stateParams != null && stateParams.containsKey("AuthProfileUID")) {
            profileUID = stateParams.getString("AuthProfileUID");
        }
        if (stateParams != null && stateParams.containsKey("ETOKEN_NUMBER")) {
            etokenNumber = stateParams.getString("ETOKEN_NUMBER");
        }
        if (stateParams != null && stateParams.containsKey("CODE")) {
            code = stateParams.getString("CODE");
        }
        if (stateParams != null && stateParams.containsKey("SIGN_PARAMS")) {
            signParams = stateParams.getBundle("SIGN_PARAMS");
        }
        if (stateParams != null && stateParams.containsKey("BindName")) {
            bindName = stateParams.getString("BindName");
        }
    }

    @Override
    public void setParams(Bundle params) {
        // The UID and token number default to empty strings, while the sign parameters and
        // bindName may remain null.
        profileUID = params.getString("AuthProfileUID", "");
        etokenNumber = params.getString("ETOKEN_NUMBER", "");
        signParams = params.getBundle("SIGN_PARAMS");
        bindName = params.getString("BindName");
    }

    public void pause() {

    }

    public void stop() {

    }

    @Override
    public void drawStep(ViewGroup bodyContainer) {
        if (context.getActivity() == null) {
            return;
        }
        bodyContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(bodyContainer.getContext());
        View rootView = inflater.inflate(LayoutIds.bind_etoken_layout, bodyContainer, false);
        // Both views are looked up and checked by hand; a missing one fails at once with its
        // resource name.
        PinEditText pinInput = (PinEditText) ViewFinder.find(ResourceIds.code, rootView);
        if (pinInput == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ResourceIds.code)));
        }
        StyledAppCompatTextView hint = (StyledAppCompatTextView) ViewFinder.find(ResourceIds.label_info, rootView);
        if (hint == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ResourceIds.label_info)));
        }
        binding = new PinEntryBinding((RelativeLayout) rootView, pinInput, hint);
        bodyContainer.addView(rootView);
        // Shows the app bar with the "enter code" title, which the earlier step may have hidden.
        View title = context.getActivity().findViewById(ResourceIds.appbar).findViewById(ResourceIds.title);
        ((TextView) title).setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.enterCode));
        context.getActivity().findViewById(ResourceIds.appbar).setVisibility(View.VISIBLE);
        AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.show();
        binding.hint.setText(LocalizationUtils.formatLocalizedString(context.getContext(), StringIds.deviceTmpl, etokenNumber));
        // The restored code is set before the watcher is attached, so a restored 6-digit code is
        // shown without being sent again.
        binding.pinInput.setText(code);
        // The 6 boxes match the length at which the watcher sends the code.
        binding.pinInput.setPinsCount(6);
        binding.pinInput.addTextChangedListener(textWatcher);
        context.getActivity().findViewById(ResourceIds.content).setVisibility(View.VISIBLE);
        imm = (InputMethodManager) context.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        binding.pinInput.requestFocus();
    }

    @Override
    public void doStep() {
        DialogHelper.showProgress((AppCompatActivity) context.getActivity());

        Bundle bundle = new Bundle();
        bundle.putString("ActionID", "CHECK_ETOKEN_CODE");
        bundle.putString("AuthProfileUID", profileUID);
        bundle.putString("CODE", code);
        bundle.putBundle("SIGN_PARAMS", signParams);
        bundle.putInt("BindActionType", bindActionType);
        // The helper is given the bundle, the "BindName" key and bindName, and the worker runs on
        // the manager it returns.
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(bundle, "BindName", bindName)
                .runWorker(context, "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.4", bankData, 92, bundle);
    }

    @Override
    public void onStepDone(Bundle successResult) {
        if (context.getActivity() == null) return;
        // Only the result of the code check completes the operation.
        if (!"CHECK_ETOKEN_CODE".equals(successResult.getString("ActionID"))) return;
        // Other results return above with the progress still shown.
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
        ((BindOperationProvider) context.getActivity()).getBindOperationController().onOperationComplete(successResult);
    }

    @Override
    public void onStepFailed(Bundle result) {
        if (context.getActivity() == null) return;
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
        // Example: 2 attempts left gives the wrong-code template filled with "2"; 0 or a missing
        // key gives the server's "Errors" text.
        int attemptsLeft = result.getInt("AttemptsLeft", 0);
        String message;
        if (attemptsLeft > 0) {
            message = LocalizationUtils.formatLocalizedString(context.getContext(), StringIds.errorWrongVerificationCodeTmpl, String.valueOf(attemptsLeft));
        } else {
            message = result.getString("Errors");
        }
        // This step is passed in as the listener, so closing the warning leads to
        // onAlertDialogResult.
        DialogHelper.showWarningFragment((AppCompatActivity) context.getActivity(), message, result, this, false);
    }

    @Override
    public void onAlertDialogResult(Bundle result) {
        if (context.getActivity() == null) return;
        int attemptsLeft = result.getInt("AttemptsLeft", 0);
        // With attempts left, the field and code are cleared and the keyboard is reopened for
        // another try; otherwise the whole operation is marked as failed.
        if (attemptsLeft > 0) {
            code = "";
            binding.pinInput.setText("");
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            ((BindOperationProvider) context.getActivity()).getBindOperationController().onOperationFailed();
        }
    }
}
