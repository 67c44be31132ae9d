/*
 * Runs an SMS code confirmation screen. It inflates a PIN layout into the activity's data
 * container, counts down the code's lifetime, and sends the typed code or a resend request as a
 * background action worker. catchWorkResult receives the worker's reply and maps it onto
 * SmsActionState, and a warning dialog turns error states into re-entry or a failure callback. The
 * expected call order is setActionData, then draw, then startWork, because startWork reads
 * actionData and uses the views that draw binds. As a lifecycle observer it rebinds the layout and
 * handler on resume, drops them on pause and cancels the countdown on stop.
 */
package com.valritix.mbcphone.widget.action;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui.binding.TimerPinPanel;
import app.format.DocumentHelper;
import app.format.ActionFlow;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.widget.action.model.ActionResult;
import com.valritix.mbcphone.widget.action.model.ProfileStage;

public class SMSActionFixPresenter implements ActionFixPresenter, LifecycleEventObserver {

    private final AppCompatActivity activity;
    /**
     * Number of PIN cells, and also the typed length that triggers automatic submission.
     */
    private final int codeLength;
    /**
     * Lifetime of a sent code in seconds, converted to milliseconds in setupSMSTime.
     */
    private final int codeTimeout;
    private View smsLayout;
    private TimerPinPanel binding;
    private ActionFixCallback callback;
    private Bundle actionData;
    private String errors;
    private String code;
    private Handler handler;
    /**
     * draw, catchWorkResult and the resume handler all branch on this value, and saveState stores
     * it across recreation.
     */
    private volatile SmsActionState state;
    /**
     * A null value means no countdown is active, which lets setupSMSTime start a fresh one.
     */
    private ValueAnimator animator;
    private float progressTime; // seconds
    private InputMethodManager imm;

    public SMSActionFixPresenter(AppCompatActivity activity, Bundle savedData) {
        this.activity = activity;

        codeLength = DocumentHelper.getSmsAuthLength();
        codeTimeout = DocumentHelper.getSmsPassTimeToLive();

        initState(savedData);

        activity.getLifecycle().addObserver(this);
    }

    /**
     * The keyboard action submits whatever has been typed, even if it is shorter than codeLength.
     * Returning false leaves the event unconsumed.
     */
    private final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            code = v.getText().toString();
            imm.hideSoftInputFromWindow(smsLayout.getWindowToken(), 0);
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
            code = s.toString();
            // Submits automatically once the field holds exactly codeLength characters. This also
            // fires when enterAuthCode fills the field.
            if (code.length() == codeLength) {
                imm.hideSoftInputFromWindow(smsLayout.getWindowToken(), 0);
                showProgress();
                checkCode();
            }
        }
    };

    private final View.OnClickListener onBtnRepeatClickListener = this::onRepeatClicked;

    /**
     * Posted through the main-looper handler so that animator ticks reach the timer view.
     */
    private final Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            binding.timerProgress.setProgress(progressTime);
        }
    };

    private final Runnable showRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            showRepeat();
        }
    };

    /**
     * On a fresh start the state is EMPTY and errors and code are null; otherwise the values come
     * from the keys that saveState writes.
     */
    private void initState(Bundle savedData) {
        // Восстановление сохраненных данных
        state = (savedData != null) ? (SmsActionState) savedData
                .getSerializable("STATE") : SmsActionState.EMPTY;
        errors = (savedData != null) ? savedData.getString("Errors") : null;
        code = (savedData != null) ? savedData.getString("CODE") : null;
    }

    @Override
    public void startWork() {
        // activateInput touches binding, so draw must already have run.
        state = SmsActionState.ENTER_CODE;

        smsLayout = activity.findViewById(ResourceIds.data);

        handler = new Handler(Looper.getMainLooper());
        activateInput();
    }

    @Override
    public void saveState(Bundle inState) {
        // The state is always saved, errors only when present, and code even when null.
        inState.putSerializable("STATE", state);
        if (errors != null) {
            inState.putString("Errors", errors);
        }
        // Текущее значение поля с кодом авторизации
        inState.putString("CODE", code);
    }

    @Override
    public void draw() {
        // Every state rebuilds the layout. CHECK and REPEAT_SMS reopen the progress dialog because
        // a request is still pending, and the error states reopen the warning dialog. SUCCESS
        // matches no case and draws nothing.
        switch (state) {
            case EMPTY:
            case ENTER_CODE:
                drawInput();
                break;
            case CHECK:
            case REPEAT_SMS:
                drawInput();
                showProgress();
                break;
            case ERROR_ATTEMPTS_LEFT:
            case ERROR_ATTEMPTS_OVER:
            case ERROR_ATTEMPTS_OVER_NEED_LOGOUT:
            case FAILED:
                drawInput();
                showError();
                break;
        }
    }

    @Override
    public void catchWorkResult(ActionResult result) {
        // Replies that arrive when no check or resend is pending are ignored.
        if (!(state == SmsActionState.CHECK
                || state == SmsActionState.REPEAT_SMS)) {
            return;
        }

        hideProgress();

        if (result.success) {
            Bundle payload = (Bundle) result.payload;
            switch (state) {
                case CHECK:
                    // A successful CHECK reply that carries AttemptsLeft means the code was wrong.
                    // For example, AttemptsLeft=2 gives ERROR_ATTEMPTS_LEFT with the template
                    // filled with "2", while 0 gives ERROR_ATTEMPTS_OVER and the resend message.
                    if (payload.containsKey("AttemptsLeft")) {
                        int attempts = payload.getInt("AttemptsLeft", 0);
                        state = (attempts > 0) ? SmsActionState.ERROR_ATTEMPTS_LEFT
                                : SmsActionState.ERROR_ATTEMPTS_OVER;
                        errors = (attempts > 0) ? LocalizationUtils.formatLocalizedString(activity,
                                StringIds.errorWrongVerificationCodeTmpl, String.valueOf(attempts))
                                : LocalizationUtils.getLocalizedString(activity,
                                        StringIds.errorVerificationCodeNoAttemptsRepeatSMS);
                        showError();
                        // Clearing the field does not resubmit, because the watcher checks only at
                        // full length.
                        binding.pinInput.setText("");
                    } else {
                        // A reply without AttemptsLeft counts as acceptance, and its payload goes
                        // to the callback.
                        state = SmsActionState.SUCCESS;
                        if (callback != null) {
                            callback.onActionFixDone(payload);
                        }
                    }
                    break;
                case REPEAT_SMS:
                    state = SmsActionState.ENTER_CODE;
                    // The reply is merged into actionData, which setupSMSTime reads next.
                    actionData.putAll(payload);
                    // Dropping the old animator makes setupSMSTime start a new countdown instead
                    // of keeping the previous one.
                    animator = null;
                    setupSMSTime();
                    activateInput();
                    break;
            }
        } else {
            // P102 or P103 leads to ERROR_ATTEMPTS_OVER_NEED_LOGOUT, so dismissing the dialog
            // calls onActionFixFailed(true). Any other code, including a missing one, leads to
            // FAILED and onActionFixFailed(false).
            String errCode = result.extras.getString("ErrorCode");
            state = ("P102".equals(errCode)
                    || "P103".equals(errCode)) ?
                    SmsActionState.ERROR_ATTEMPTS_OVER_NEED_LOGOUT :
                    SmsActionState.FAILED;
            errors = result.extras.getString("Errors");
            showError();
        }
    }

    @Override
    public void setActionData(Bundle data) {
        actionData = data;
    }

    @Override
    public void setCallback(ActionFixCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Pause runs before stop, so the handler is already null when cancel triggers
        // onAnimationEnd, and the resend view is not posted then. On the next resume in
        // ENTER_CODE, activateInput sees animator as null and restarts the countdown from the
        // remaining time.
        switch (event) {
            case ON_RESUME:
                smsLayout = activity.findViewById(ResourceIds.data);
                handler = new Handler(Looper.getMainLooper());
                if (state == SmsActionState.ENTER_CODE) {
                    activateInput();
                }
                break;

            case ON_PAUSE:
                smsLayout = null;
                handler = null;
                break;

            case ON_STOP:
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                break;
        }
    }

    private void handleAnimatorUpdate(ValueAnimator animation) {
        // The view update is skipped while paused because the handler is null then.
        progressTime = (float) animation.getAnimatedValue();
        if (handler != null) {
            handler.post(updateTimeRunnable);
        }
    }

    /**
     * Runs as the warning dialog's listener. The attempts states return to code entry and rerun
     * the timer setup, while the other two states report failure to the callback.
     */
    private void handleErrorState(Bundle savedData) {
        switch (state) {
            case ERROR_ATTEMPTS_LEFT:
            case ERROR_ATTEMPTS_OVER:
                state = SmsActionState.ENTER_CODE;
                activateInput();
                break;
            case ERROR_ATTEMPTS_OVER_NEED_LOGOUT:
                if (callback != null) {
                    callback.onActionFixFailed(true);
                }
                break;
            case FAILED:
                if (callback != null) {
                    callback.onActionFixFailed(false);
                }
                break;
        }
    }

    /**
     * Marshals the dialog onto the UI thread, since catchWorkResult may run elsewhere.
     */
    private void showError() {
        activity.runOnUiThread(this::showErrorDialog);
    }

    private void showErrorDialog() {
        DialogHelper.showWarningWithListener(activity, errors, this::handleErrorState);
    }

    private void startAnimator(long millis) {
        // Counts seconds down linearly from millis/1000 to zero. For example, 45000 ms animates
        // from 45.0 to 0.0 over 45 seconds, and the end posts showRepeat.
        animator = ValueAnimator.ofFloat(millis / 1000f, 0f);
        animator.setDuration(millis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::handleAnimatorUpdate);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (handler != null) {
                    handler.post(showRepeatRunnable);
                }
            }
        });
        animator.start();
    }

    /**
     * Once the countdown has expired, only resending is possible, so input is disabled and the
     * repeat button appears.
     */
    private void showRepeat() {
        binding.hintText.setVisibility(View.GONE);
        binding.confirmButton.setVisibility(View.VISIBLE);
        binding.pinInput.setEnabled(false);
    }

    /**
     * Replaces the container's contents with a freshly inflated layout each time. All five
     * looked-up views must exist; otherwise the NullPointerException names the ID of the first
     * missing one, which is tracked in id.
     */
    private void drawInput() {
        ViewGroup parentLayout = activity.findViewById(ResourceIds.data);
        parentLayout.removeAllViews();

        LayoutInflater inflater = activity.getLayoutInflater();
        View layoutView = inflater.inflate(LayoutIds.sign_sms_layout, parentLayout,
                false);
        parentLayout.addView(layoutView);

        StyledMaterialButton btn_repeat;
        CircularTimeProgress timer;
        PinEditText container;
        StyledAppCompatTextView label_code_action_time;
        StyledAppCompatTextView label_info;

        int id = ResourceIds.btn_repeat;
        btn_repeat = ViewFinder.find(id, layoutView);
        if (btn_repeat != null) {
            id = ResourceIds.circle_timer;
            timer = ViewFinder.find(id, layoutView);
            if (timer != null) {
                id = ResourceIds.code;
                container = ViewFinder.find(id, layoutView);
                if (container != null) {
                    id = ResourceIds.label_code_action_time;
                    label_code_action_time = ViewFinder.find(id, layoutView);
                    if (label_code_action_time != null) {
                        id = ResourceIds.label_info;
                        label_info = ViewFinder.find(id, layoutView);
                        if (label_info != null) {
                            binding = new TimerPinPanel((RelativeLayout) layoutView, btn_repeat, timer,
                                    container, label_code_action_time);

                            TextView toolbarTitle = activity.findViewById(ResourceIds.appbar)
                                    .findViewById(ResourceIds.title);
                            toolbarTitle.setText(LocalizationUtils.getLocalizedString(activity,
                                    StringIds.enterSmsCode));
                            activity.findViewById(ResourceIds.appbar).setVisibility(View.VISIBLE);
                            activity.getSupportActionBar().show();

                            // The text is restored before the watcher is attached, so a restored
                            // full-length code is not resubmitted when the screen is drawn.
                            binding.pinInput.setText(code);
                            binding.pinInput.setPinsCount(codeLength);
                            binding.pinInput.setOnEditorActionListener(onEditorActionListener);
                            binding.pinInput.addTextChangedListener(textWatcher);
                            binding.confirmButton.setOnClickListener(onBtnRepeatClickListener);
                            binding.timerProgress.setTotalSeconds(codeTimeout);

                            activity.findViewById(ResourceIds.content).setVisibility(View.VISIBLE);

                            // imm is obtained here, so the watchers and showKeyboard depend on
                            // draw having run.
                            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = layoutView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    private void showKeyboard() {
        binding.pinInput.requestFocus();
        imm.showSoftInput(binding.pinInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideProgress() {
        activity.runOnUiThread(this::dismissProgressDialog);
    }

    private void showProgress() {
        activity.runOnUiThread(this::showProgressDialog);
    }

    private void showProgressDialog() {
        DialogHelper.showProgressImmediately(activity);
    }

    private void dismissProgressDialog() {
        DialogHelper.hideProgress(activity);
    }

    private void checkCode() {
        // CHECK is set before the worker starts, so catchWorkResult accepts its reply.
        state = SmsActionState.CHECK;
        // A CONFIRM_STEP key selects action code 157 and ConfirmActionsDataWorker; otherwise the
        // code is 83 with SignSMSDataWorker.
        boolean confirmStep = actionData.containsKey("CONFIRM_STEP");
        int actionCode = confirmStep ? 157 : 83;
        String actionName = ActionFlow.appendUuid(confirmStep
                ? "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker."
                : "com.valritix.mbcphone.threads.worker.SignSMSDataWorker.");
        // The params are a copy, so actionData itself gains neither AuthType nor CODE.
        Bundle params = new Bundle();
        params.putAll(actionData);
        params.putSerializable("AuthType", ConfirmationType.SMS);
        params.putString("CODE", code);

        MBSClient.getAppContext().getActionManager().runActionWorker(actionCode, actionName, params);
    }

    private void activateInput() {
        // Настраиваем сообщение и таймер
        setupSMSTime();

        // Устанавливаем фокус и показываем клавиатуру
        binding.pinInput.postDelayed(this::showKeyboard, 500L);
    }

    private void onRepeatClicked(View v) {
        showProgress();
        repeatSMS();
    }

    private void repeatSMS() {
        // REPEAT_SMS makes catchWorkResult treat the reply as a resend.
        state = SmsActionState.REPEAT_SMS;
        boolean confirmStep = actionData.containsKey("CONFIRM_STEP");
        // The confirm step reuses code 157 and ConfirmActionsDataWorker; otherwise the code is 85
        // with DataForSignDataWorker.
        int actionCode = confirmStep ? 157 : 85;
        String actionName = ActionFlow.appendUuid(confirmStep
                ? "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker."
                : "com.valritix.mbcphone.threads.worker.DataForSignDataWorker.");
        Bundle params = new Bundle();
        params.putAll(actionData);
        params.putSerializable("AuthType", ConfirmationType.SMS);
        if (confirmStep) {
            // In the confirm step, the copied CONFIRM_STEP value is replaced with
            // ProfileStage.START, and actionData is left unchanged.
            ProfileStage stage = ProfileStage.START;
            params.putSerializable("CONFIRM_STEP", stage);
        }
        MBSClient.getAppContext().getActionManager().runActionWorker(actionCode, actionName, params);
    }

    private void setupSMSTime() {
        // A missing CODE_TIME reads as 0, which leaves the remaining time far below zero, so the
        // code counts as expired.
        long startTime = actionData.getLong("CODE_TIME");
        long period = codeTimeout * 1000;
        // Remaining time is send time plus lifetime minus now. For example, a code sent 10 seconds
        // ago with codeTimeout 60 leaves 50000 ms.
        long millis = startTime + period - System.currentTimeMillis();
        // Less than a second left counts as expired, which shows the repeat button, disables input
        // and sets the timer to zero.
        boolean running = (millis >= 1000L);

        binding.hintText.setVisibility(running ? View.VISIBLE : View.GONE);
        binding.confirmButton.setVisibility(running ? View.GONE : View.VISIBLE);
        binding.pinInput.setEnabled(running);

        // A countdown that is already running is left to continue, not restarted.
        if (running && animator == null) {
            startAnimator(millis);
        } else if (!running) {
            binding.timerProgress.setProgress(0f);
        }
    }

    public boolean canHandleAuthCode() {
        return (state == SmsActionState.ENTER_CODE);
    }

    /**
     * An external code is accepted only during entry. At the correct length it goes into the
     * field, and the watcher submits it; any other length shows a warning instead.
     */
    public void enterAuthCode(String code) {
        if (!canHandleAuthCode()) {
            return;
        }
        if (codeLength == code.length()) {
            binding.pinInput.setText(code);
        } else {
            String message = LocalizationUtils.getLocalizedString(activity, StringIds.pushCodeLengthError);
            DialogHelper.showWarningDialog(activity, message);
        }
    }

    /**
     * These static forwarders expose private members to callers outside the class. They run on the
     * caller's thread without the runOnUiThread wrapping used internally.
     */
    public static void showProgressFor(SMSActionFixPresenter presenter) {
        presenter.showProgressDialog();
    }

    public static void dismissProgressFor(SMSActionFixPresenter presenter) {
        presenter.dismissProgressDialog();
    }

    public static void showKeyboardFor(SMSActionFixPresenter presenter) {
        presenter.showKeyboard();
    }

    public static void showErrorDialogFor(SMSActionFixPresenter presenter) {
        presenter.showErrorDialog();
    }

    public static void showRepeatFor(SMSActionFixPresenter presenter) {
        presenter.showRepeat();
    }

    public static View getSmsLayout(SMSActionFixPresenter presenter) {
        return presenter.smsLayout;
    }

    public static TimerPinPanel getBinding(SMSActionFixPresenter presenter) {
        return presenter.binding;
    }

    public static float getProgressTime(SMSActionFixPresenter presenter) {
        return presenter.progressTime;
    }

    public static void handleAnimatorUpdate(SMSActionFixPresenter target, ValueAnimator animation) {
        target.handleAnimatorUpdate(animation);
    }

    public static void onRepeatClicked(SMSActionFixPresenter target, View v) {
        target.onRepeatClicked(v);
    }
}
