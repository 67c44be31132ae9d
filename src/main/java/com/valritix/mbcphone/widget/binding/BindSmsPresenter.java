/*
 * Runs the SMS-code step of the binding: it inflates the code-entry layout, counts down the code's
 * lifetime and submits the code by itself once enough digits are typed. Server data (profile id,
 * sign params, code time, bind name) comes in through setParams, is restored by initStep and is
 * kept by saveState. The countdown is a ValueAnimator running from the remaining seconds to zero;
 * when it ends, input is disabled and the repeat button appears. The presenter watches the
 * fragment lifecycle: it cancels the countdown on stop and drops the layout on pause, so the next
 * drawStep inflates it again.
 */
package com.valritix.mbcphone.widget.binding;

import resources.AppIds;
import app.resources.LayoutIds;
import resources.AppStrings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;

import com.valritix.mbcphone.adapters.ViewClickDispatcher;
import com.valritix.mbcphone.dialogs.AnimatorUpdateDispatcher;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.BindOperationProvider;
import app.ui.binding.PinCodeBinding;
import app.format.DocumentHelper;

import views.ViewFinder;

public class BindSmsPresenter implements BindStepPresenter, AlertDialogResultListener,
        LifecycleEventObserver {

    private int bindActionType;

    private BankDataIndex bankData;
    
    private String profileUID;
    private String phone;
    private String code;
    private Bundle signParams;
    /**
     * Time the code was issued, in epoch milliseconds compared with System.currentTimeMillis; 0
     * when the server sent none.
     */
    private long codeTime;
    private String bindName;

    /**
     * Lifetime of a code in seconds, used together with codeTime.
     */
    private int codeTimeout;
    private int codeLength;

    private PinCodeBinding binding;

    /**
     * Null means nothing is drawn yet: drawStep inflates only when this is null, and ON_PAUSE
     * clears it.
     */
    private View smsLayout = null;
    private DefaultFragment context;

    private InputMethodManager imm;

    private TextWatcher textWatcher;

    /**
     * Null means no countdown is running; setupSMSTime starts a new one only in that case.
     */
    private ValueAnimator animator;
    private float progressTime;

    private View.OnClickListener onBtnRepeatClickListener;

    /**
     * The watcher stores every edit in code, so saveState keeps partial input. When the length
     * reaches codeLength it hides the keyboard and submits; with a length of 6, the sixth digit
     * sends the check.
     */
    public BindSmsPresenter(final DefaultFragment context, BankDataIndex bankData, final int bindActionType) {
        this.onBtnRepeatClickListener = new ViewClickDispatcher(this, 14);
        this.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable text) {
                code = text.toString();
                if (code.length() == codeLength) {
                    imm.hideSoftInputFromWindow(smsLayout.getWindowToken(), 0);
                    doStep();
                }
            }
        };
        this.context = context;
        this.bankData = bankData;
        this.bindActionType = bindActionType;

        codeLength = DocumentHelper.getSmsAuthLength();
        codeTimeout = DocumentHelper.getSmsPassTimeToLive();
        context.getLifecycle().addObserver(this);
    }

    private void draw(final ViewGroup container) {
        final Activity localActivity = context.getActivity();
        if (localActivity == null) {
            return;
        }
        container.removeAllViews();
        View smsLayout = LayoutInflater.from(container.getContext()).inflate(
                LayoutIds.bind_sms_layout, container, false);

        // идентификатор первого не найденного элемента разметки
        int missingId = AppIds.btn_repeat;
        // Each lookup sets missingId first, so if one view is absent, the exception after the
        // nested blocks names that view. For example, a missing circle_timer gives "Missing
        // required view with ID: " followed by its resource name.
        StyledMaterialButton submitButton = (StyledMaterialButton) ViewFinder.findChildViewById(missingId, smsLayout);
        if (submitButton != null) {
            missingId = AppIds.circle_timer;
            CircularTimeProgress countdownProgress = (CircularTimeProgress) ViewFinder.findChildViewById(missingId, smsLayout);
            if (countdownProgress != null) {
                missingId = AppIds.code;
                PinEditText pinInput = (PinEditText) ViewFinder.findChildViewById(missingId, smsLayout);
                if (pinInput != null) {
                    missingId = AppIds.label_code_action_time;
                    StyledAppCompatTextView hintText = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, smsLayout);
                    if (hintText != null) {
                        missingId = AppIds.label_info;
                        StyledAppCompatTextView infoText = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, smsLayout);
                        if (infoText != null) {
                            binding = new PinCodeBinding((RelativeLayout) smsLayout, submitButton, countdownProgress, pinInput, hintText);
                            this.smsLayout = smsLayout;
                            container.addView(this.smsLayout);

                            View appbar = localActivity.findViewById(AppIds.appbar);
                            TextView title = (TextView) appbar.findViewById(AppIds.title);
                            Context context = this.context.getContext();
                            @SuppressWarnings("ResourceType") String sms_enter_code = LocalizationUtils.getLocalizedString(context, AppStrings.enterSmsCode);
                            title.setText(sms_enter_code);

                            appbar.setVisibility(View.VISIBLE);
                            ((AppCompatActivity) this.context.getActivity()).getSupportActionBar().show();

                            // The restored code is set before the watcher is attached, so
                            // restoring a full-length code does not submit it again.
                            binding.pinInput.setText(code);
                            binding.pinInput.setPinsCount(codeLength);
                            binding.pinInput.addTextChangedListener(textWatcher);

                            // This button is btn_repeat; it asks for a new code and is not a
                            // submit action.
                            binding.submitButton.setOnClickListener(onBtnRepeatClickListener);

                            binding.countdownProgress.setTotalSeconds(codeTimeout);

                            localActivity.findViewById(AppIds.content).setVisibility(View.VISIBLE);

                            imm = (InputMethodManager) localActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            binding.pinInput.requestFocus();
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = smsLayout.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void onRepeatClick(View v) {
        repeatSMS();
    }

    private void onAnimatorUpdate(ValueAnimator animator) {
        progressTime = (Float) animator.getAnimatedValue();
        if (smsLayout != null) {
            binding.countdownProgress.setProgress(progressTime);
        }
    }

    /**
     * Asks for a new code with REQUEST_SMS_CODE; the response lands in onStepDone's non-check
     * branch, which resets the countdown.
     */
    private void repeatSMS() {
        DialogHelper.showProgress((AppCompatActivity) context.getActivity());
        final Bundle _params = new Bundle();
        _params.putString("ActionID", "REQUEST_SMS_CODE");
        _params.putString("UID", profileUID);
        _params.putInt("BindActionType", bindActionType);
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(_params, "AuthProfileUID", profileUID)
                .submitWorker(context, "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.2", bankData, 92, _params);
    }

    private void sendSMS() {
        final Bundle bundle = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "CHECK_SMS_CODE");
        bundle.putString("AuthProfileUID", profileUID);
        bundle.putString("CODE", code);
        bundle.putBundle("SIGN_PARAMS", signParams);

        bundle.putInt("BindActionType", bindActionType);
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(bundle, "BindName", bindName)
                .submitWorker(context, "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.3", bankData, 92, bundle);
    }

    private void setupSMSTime() {
        // Milliseconds left in the code's life. For example, a code issued 30000 ms ago with a 60
        // s timeout leaves r = 30000, a 30 s countdown. Under one second counts as expired: the
        // repeat button shows, input is disabled and progress is set to 0.
        long r = (codeTime + codeTimeout * 1000) - System.currentTimeMillis();
        boolean countdownSupport = r >= 1000;
        binding.hintText.setVisibility(countdownSupport ? View.VISIBLE : View.GONE);
        binding.submitButton.setVisibility(countdownSupport ? View.GONE : View.VISIBLE);
        binding.pinInput.setEnabled(countdownSupport);
        if (countdownSupport && (animator == null)) {
            startAnimator(r);
        } else if (!countdownSupport) {
            binding.countdownProgress.setProgress(0);
        }
    }

    private void showRepeat() {
        binding.hintText.setVisibility(View.GONE);
        binding.submitButton.setVisibility(View.VISIBLE);
        binding.pinInput.setEnabled(false);
    }

    private void startAnimator(final long totalTime) {
        // Animates seconds left (30000 ms gives 30.0) down to 0 over the same span, so each update
        // holds the seconds still remaining.
        animator = ValueAnimator.ofFloat(((float) totalTime)/1000f, 0);
        animator.setDuration(totalTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimatorUpdateDispatcher(this, 3));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showRepeat();
            }
        });
        animator.start();
    }

    /**
     * Рисует шаг привязки.
     *
     * @param container [IN] -- контейнер для разметки шага
     */
    @Override
    public void drawStep(final ViewGroup container) {
        // Re-inflates only after a pause cleared the layout, but it always recomputes the
        // remaining time.
        if (smsLayout == null) {
            draw(container);
        }
        setupSMSTime();
    }

    /**
     * Подстановка кода авторизации в поле ввода.
     *
     * @param auth [IN] -- код авторизации
     */
    public void enterAuthCode(String auth) {
        // Setting the text fires the watcher, so a code of full length is submitted at once.
        if (context.getActivity() == null) {
            return;
        }
        EditText editText = (EditText) smsLayout.findViewById(AppIds.code);
        editText.setText(auth);

        View currentFocus = context.getActivity().getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void initStep(Bundle savedInstanceState) {
        // Only keys present in the saved bundle overwrite the values that setParams set just
        // before.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("AuthProfileUID"))
            profileUID = savedInstanceState.getString("AuthProfileUID");
        if ((savedInstanceState != null) && savedInstanceState.containsKey("TELEPHONE"))
            phone = savedInstanceState.getString("TELEPHONE");
        if ((savedInstanceState != null) && savedInstanceState.containsKey("CODE"))
            code = savedInstanceState.getString("CODE");
        if ((savedInstanceState != null) && savedInstanceState.containsKey("SIGN_PARAMS"))
            signParams = savedInstanceState.getBundle("SIGN_PARAMS");
        if ((savedInstanceState != null) && savedInstanceState.containsKey("CODE_TIME"))
            codeTime = savedInstanceState.getLong("CODE_TIME");
        if ((savedInstanceState != null) && savedInstanceState.containsKey("BindName"))
            bindName = savedInstanceState.getString("BindName");
    }

    @Override
    public void setParams(final Bundle params) {
        // Missing uid and phone become "", and a missing CODE_TIME becomes 0, which makes
        // setupSMSTime treat the code as expired.
        profileUID = params.getString("AuthProfileUID", "");
        phone = params.getString("TELEPHONE", "");
        signParams = params.getBundle("SIGN_PARAMS");
        codeTime = params.getLong("CODE_TIME");
        bindName = params.getString("BindName");
    }

    public void stop() {
    }

    public void pause() {
    }

    @Override
    public void doStep() {
        DialogHelper.showProgress((AppCompatActivity) context.getActivity());
        sendSMS();
    }

    @Override
    public void onStepDone(final Bundle bundle) {
        if (context.getActivity() == null) {
            return;
        }
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
        final String actionID = bundle.getString("ActionID");
        // A successful check hands the response to the controller and stops the countdown. Any
        // other action is a newly sent code: the animator is dropped so setupSMSTime starts a
        // fresh countdown from the new CODE_TIME.
        if ("CHECK_SMS_CODE".equals(actionID)) {
            ((BindOperationProvider) context.getActivity()).getBindOperationController().onOperationComplete(bundle);
            if (animator != null) animator.cancel();
        } else {
            animator = null;
            setParams(bundle);
            setupSMSTime();
        }
    }

    @Override
    public void onStepFailed(final Bundle bundle) {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
        // The message depends on the attempts left: with 2, the wrong-code template with "2"; with
        // 0, the relogin-required text; when the key is absent, the server's "Errors" text. The
        // bundle goes to the dialog, and this presenter is its listener.
        final int attemptsLeft = bundle.getInt("AttemptsLeft", 0);
        String errorText = bundle.containsKey("AttemptsLeft") ?
                (attemptsLeft > 0)
                        ? LocalizationUtils.formatLocalizedString(context.getContext(), AppStrings.errorWrongVerificationCodeTmpl, String.valueOf(attemptsLeft))
                        : LocalizationUtils.getLocalizedString(context.getContext(), AppStrings.errorVerificationCodeNoAttemptsRelogRequired)
                : bundle.getString("Errors");
        DialogHelper.showWarningFragment((AppCompatActivity) context.getActivity(), errorText, bundle, this, false);
    }

    /**
     * CODE_TIME is saved so that after recreation the remaining code lifetime is restored.
     */
    @Override
    public void saveState(final Bundle outState) {
        outState.putString("AuthProfileUID", profileUID);
        outState.putString("TELEPHONE", phone);
        outState.putLong("CODE_TIME", codeTime);

        outState.putString("CODE", code);
        outState.putBundle("SIGN_PARAMS", signParams);
        outState.putString("BindName", bindName);
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        if (context.getActivity() == null) {
            return;
        }
        if (bundle.containsKey("AttemptsLeft")) {
            int destNum = bundle.getInt("AttemptsLeft", 0);
            if (destNum > 0) {
                code = "";
                final EditText editText = (EditText) smsLayout.findViewById(AppIds.code);
                editText.setText(code);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                ((BindOperationProvider) context.getActivity()).getBindOperationController().onOperationFailed();
            }
        } else if (bundle.containsKey("Errors")) {
            String errorStr = bundle.getString("Errors", "");
            @SuppressWarnings("ResourceType") String possibleReportedError = LocalizationUtils.getLocalizedString(context.getContext(), AppStrings.errorVerificationCodeNoAttempts);
            if (errorStr.contains(possibleReportedError)) {
                ((BindOperationProvider) context.getActivity()).getBindOperationController().onOperationFailed();
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_STOP:
                if (animator != null) {
                    // Cancelling a ValueAnimator also fires onAnimationEnd, so showRepeat runs.
                    // Clearing the field lets the next setupSMSTime start a new countdown from the
                    // remaining time.
                    animator.cancel();
                    animator = null;
                }
                break;
            case ON_PAUSE:
                // Dropping the layout makes the next drawStep inflate and bind it again, with a
                // new pin field and watcher.
                imm.hideSoftInputFromWindow(smsLayout.getWindowToken(), 0);
                smsLayout = null;
                break;
        }
    }


    /**
     * Static entry points that let the dispatcher objects created above reach these private
     * handlers.
     */
    public static void invokeAnimatorUpdateLambda(BindSmsPresenter presenter, ValueAnimator animation) {
        presenter.onAnimatorUpdate(animation);
    }

    public static void invokeRepeatClickLambda(BindSmsPresenter presenter, View v) {
        presenter.onRepeatClick(v);
    }
}
