/*
 * Drives a three-step restore-access form inside a fragment: login and INN entry, a control
 * question, then a password screen with a countdown before a repeat request can be sent. draw()
 * inflates the layout for currentStep into stepContainer. The Next buttons call fillStepData,
 * which validates the input, shows a progress dialog and submits a background worker with this
 * controller tagged on the button. onRequestDone copies the reply fields into shared state through
 * setNextStepData, then doNextStep advances currentStep and redraws. The last screen hands the
 * login and typed password back to the host activity as its result; cancel, or an error with no
 * attempts left, closes the activity.
 */
package com.valritix.mbcphone.widget.forms;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.CommonCalls;

import app.callbacks.RequestListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.textfield.TextInputLayout;

public class RestoreAccessFormController implements RequestListener {
    /**
     * Step numbers in the order they are shown; currentStep only moves forward from 1 to 2 to 3,
     * and then stays at 3 on later replies.
     */
    private static final int STEP_LOGIN_INN = 1;
    private static final int STEP_CONTROL_QUESTION = 2;
    private static final int STEP_PASSWORD = 3;

    private DefaultFragment context;
    private ViewGroup stepContainer;

    /**
     * Changed only by nextStep, and always before drawStep runs, so drawStep picks the layout for
     * the step just reached.
     */
    private int currentStep = STEP_LOGIN_INN;

    /**
     * Kept after the first step because onSignInClick returns it together with the password.
     */
    private String login;
    private EditText loginEditText;
    private String inn;
    private EditText innEditText;

    /**
     * Kept so that repeatSMS can resend the same answer from the password screen.
     */
    private String answer;
    private EditText answerEditText;

    private EditText password;
    private Button signInBtn;
    private Button repeatButton;

    /**
     * Null means no countdown has been started; setupSMSTime starts one only while it is null, and
     * repeatSMS clears it so a redrawn screen can start a new one.
     */
    private ValueAnimator animator = null;
    /**
     * Written by the animator's update listener and read by updateTimeRunnable, which the
     * main-looper handler runs.
     */
    private float progressTime;
    private android.os.Handler handler;
    private View labelActionTime;
    private CircularTimeProgress circularTimeProgress;

    private View signInLayout;
    private int codeTimeout;

    /**
     * Reply state written by setNextStepData from each response bundle; absent keys become empty
     * strings and an absent IsAllowOperation becomes false.
     */
    private String tempId;
    private String question;
    private String answerAttemptsCount;
    private String passwordAttemptsCount;
    private String error;
    private boolean isSuccess;

    private BankDataIndex bankData;

    public RestoreAccessFormController(DefaultFragment context, Bundle data) {
        this.context = context;
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
    }

    /**
     * Does nothing while the fragment has no view. A repeated call adds nothing, because each step
     * drawer returns early when the container already holds a child.
     */
    public void draw(){
        if(context.getView()==null) return;
        stepContainer = context.getView().findViewById(ResourceIds.stepContainer);
        drawStep();
    }

    private void drawStep(){
        switch (currentStep){
            case STEP_LOGIN_INN:{
                drawLoginInnStep();
                break;
            }
            case STEP_CONTROL_QUESTION:{
                drawControlQuestionStep();
                break;
            }
            case STEP_PASSWORD:{
                drawSigninStep();
                break;
            }
        }
    }

    private void drawLoginInnStep(){
        // A filled container means this step is already on screen, so drawing again would stack a
        // second copy.
        if(stepContainer.getChildCount()>0) return;

        // Inflated without a parent; the root is attached only by addView at the end of this
        // method.
        View stepLayout = context.getLayoutInflater()
                .inflate(LayoutIds.restore_access_login_inn_layout,null);

        TextInputLayout login_wrapper =
                stepLayout.findViewById(ResourceIds.login_wrapper);
        TextInputLayout inn_wrapper =
                stepLayout.findViewById(ResourceIds.inn_wrapper);
        loginEditText = stepLayout.findViewById(ResourceIds.login);
        innEditText = stepLayout.findViewById(ResourceIds.inn);

        // The end icons clear their own field and move focus back to it.
        login_wrapper.setEndIconOnClickListener(this::clearLogin);
        inn_wrapper.setEndIconOnClickListener(this::clearInn);

        loginEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers recompute from both fields, so editing either one turns Next on
                // only while login and INN are both non-empty.
                stepLayout.findViewById(ResourceIds.action_button).
                        setEnabled(validateLoginInn(loginEditText.getText().toString(), innEditText.getText().toString()));
            }
        });

        innEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                stepLayout.findViewById(ResourceIds.action_button).
                        setEnabled(validateLoginInn(loginEditText.getText().toString(), innEditText.getText().toString()));
            }
        });

        ((Button) stepLayout.findViewById(ResourceIds.optional_action_button))
                .setText(LocalizationUtils.getLocalizedString(
                        context.getContext(), StringIds.cancel));
        stepLayout.findViewById(ResourceIds.optional_action_button)
                .setOnClickListener(cancelRestoreAccess);

        ((Button) stepLayout.findViewById(ResourceIds.action_button))
                .setText(LocalizationUtils.getLocalizedString(
                        context.getContext(), StringIds.nextButton));
        // Starts disabled until a watcher sees both fields filled.
        stepLayout.findViewById(ResourceIds.action_button).setEnabled(false);
        stepLayout.findViewById(ResourceIds.action_button)
                .setOnClickListener(this::onLoginInnNextClick);

        stepContainer.addView(stepLayout);
    }

    private void drawControlQuestionStep(){
        // The same guard also keeps the question screen in place when nextStep rejects a reply and
        // leaves the container filled.
        if(stepContainer.getChildCount()>0) return;

        View stepLayout = context.getLayoutInflater()
                .inflate(LayoutIds.restore_access_control_question_layout,null);

        TextInputLayout answer_wrapper =
                stepLayout.findViewById(ResourceIds.answer_wrapper);
        answerEditText = stepLayout.findViewById(ResourceIds.answer);

        answer_wrapper.setEndIconOnClickListener(this::clearAnswer);

        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled for any non-empty answer; validateAnswer repeats the same check
                // on click.
                stepLayout.findViewById(ResourceIds.action_button).
                        setEnabled(s.length() > 0);
            }
        });

        ((StyledAppCompatTextView) stepLayout.findViewById(ResourceIds.control_question_label))
                .setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.restoreAccessControlQuestion));
        ((StyledAppCompatTextView) stepLayout.findViewById(ResourceIds.action_label))
                .setText(question);

        ((Button) stepLayout.findViewById(ResourceIds.optional_action_button))
                .setText(LocalizationUtils.getLocalizedString(
                        context.getContext(), StringIds.cancel));
        // Cancel on every step only finishes the host activity; no result is set here.
        stepLayout.findViewById(ResourceIds.optional_action_button)
                .setOnClickListener(cancelRestoreAccess);

        ((Button) stepLayout.findViewById(ResourceIds.action_button))
                .setText(LocalizationUtils.getLocalizedString(
                        context.getContext(), StringIds.nextButton));
        stepLayout.findViewById(ResourceIds.action_button).setEnabled(false);
        stepLayout.findViewById(ResourceIds.action_button)
                .setOnClickListener(this::onControlQuestionNextClick);

        stepContainer.addView(stepLayout);
    }

    private void drawSigninStep(){
        if(stepContainer.getChildCount()>0) return;

        // Clears any progress dialog still shown from the request that led to this screen.
        DialogHelper.hideProgress((AppCompatActivity)context.getActivity());

        signInLayout = context.getLayoutInflater()
                .inflate(LayoutIds.restore_access_signin_layout,null);
        password = signInLayout.findViewById(ResourceIds.pwd);

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The sign-in button follows the password length, enabled for one or more
                // characters.
                setSignInBtnEnabled(s.length() > 0);
            }
        });

        labelActionTime = signInLayout.findViewById(ResourceIds.label_code_action_time);
        circularTimeProgress = signInLayout.findViewById(ResourceIds.circle_timer);
        repeatButton = signInLayout.findViewById(ResourceIds.btn_code_action);
        // Hidden at first when a countdown runs; showRepeat reveals it once the animator ends.
        repeatButton.setOnClickListener(this::onRepeatSmsClickAction);

        ((Button) signInLayout.findViewById(ResourceIds.optional_action_button))
                .setText(LocalizationUtils.getLocalizedString(
                        context.getContext(), StringIds.cancel));
        signInLayout.findViewById(ResourceIds.optional_action_button)
                .setOnClickListener(cancelRestoreAccess);

        signInBtn = signInLayout.findViewById(ResourceIds.action_button);
        signInBtn.setText(LocalizationUtils.getLocalizedString(
                context.getContext(), StringIds.signIn));
        // Disabled until a password is typed.
        setSignInBtnEnabled(false);
        signInBtn.setOnClickListener(this::onSignInClick);

        stepContainer.addView(signInLayout);
        // Runs after the layout is attached, because it sets the timer and the label that belong
        // to it.
        setupSMSTime();
    }

    /**
     * For the first step the move is unconditional. For the later steps it needs an empty error
     * and isSuccess true, and otherwise it only shows the error and leaves currentStep and the
     * container as they were.
     */
    private void nextStep(){
        Integer nextStep = null;
        switch (currentStep){
            case STEP_LOGIN_INN:{
                nextStep = STEP_CONTROL_QUESTION;
                stepContainer.removeAllViews();
                break;
            }
            case STEP_CONTROL_QUESTION:case STEP_PASSWORD:{
                // Example: Errors "" with IsAllowOperation true moves to STEP_PASSWORD, also from
                // STEP_PASSWORD, where the emptied container lets the sign-in screen be drawn
                // again.
                if (TextUtils.isEmpty(error)&&isSuccess) {
                    nextStep = STEP_PASSWORD;
                    stepContainer.removeAllViews();
                } else {
                    showError();
                }
                break;
            }
        }
        if(nextStep!=null)
            currentStep = nextStep;
    }

    /**
     * The order matters: nextStep empties the container before drawStep, and when nothing was
     * removed the draw guard keeps the current screen.
     */
    private void doNextStep(){
        nextStep();
        drawStep();
    }


    /**
     * Switches on the step the reply answers, so it must run before nextStep changes currentStep.
     * The first step reads neither Errors nor IsAllowOperation, so error and isSuccess keep their
     * earlier values, which nextStep does not check for that step.
     */
    private void setNextStepData(Bundle data){
        switch (currentStep){
            case STEP_LOGIN_INN:{
                answerAttemptsCount = data.getString("AnswerAttemptsNumber", "");
                passwordAttemptsCount = data.getString("PasswordAttemptsNumber", "");
                question = data.getString("Question", "");
                tempId = data.getString("TempID", "");
                break;
            }
            case STEP_CONTROL_QUESTION:case STEP_PASSWORD:{
                answerAttemptsCount = data.getString("AnswerAttemptsNumber", "");
                passwordAttemptsCount = data.getString("PasswordAttemptsNumber", "");
                question = data.getString("Question", "");
                error = data.getString("Errors", "");
                tempId = data.getString("TempID", "");
                isSuccess = data.getBoolean("IsAllowOperation", false);
                break;
            }
        }
    }

    /**
     * Reads the fields of the current step and submits a worker only if they pass validation;
     * otherwise nothing happens and no progress dialog appears.
     */
    private void fillStepData(){
        switch (currentStep){
            case STEP_LOGIN_INN:{
                login = loginEditText.getText().toString();
                inn = innEditText.getText().toString();
                if (validateLoginInn(login, inn)) {

                    DialogHelper.showProgress((AppCompatActivity)context.getActivity());

                    Button view = stepContainer.findViewById(ResourceIds.action_button);
                    bankData = MBSClient.getAppContext().getMainDataManager().bankData;
                    // The plain tag holds the worker name and the keyed tag holds this controller,
                    // both on the button that was pressed.
                    view.setTag("com.valritix.mbcphone.threads.worker.ForgotPasswordAllowedDataWorker.");
                    view.setTag(ResourceIds.PresenterObjectTag, this);

                    Bundle params = new Bundle();
                    params.putString("Login", login);

                    // The INN is added through putAndGetDataManager, and the object it returns
                    // submits the worker with the shared params bundle.
                    CommonCalls.putAndGetDataManager(params, "INN", inn)
                            .submitWorker(context, "com.valritix.mbcphone.threads.worker.ForgotPasswordAllowedDataWorker.",
                                    bankData, 140, params);
                }
                break;
            }
            case STEP_CONTROL_QUESTION:{
                answer = answerEditText.getText().toString();
                if (validateAnswer(answer)) {

                    DialogHelper.showProgress((AppCompatActivity)context.getActivity());

                    Button view = stepContainer.findViewById(ResourceIds.action_button);
                    bankData = MBSClient.getAppContext().getMainDataManager().bankData;
                    view.setTag("com.valritix.mbcphone.threads.worker.ForgotPasswordCheckDataWorker.");
                    view.setTag(ResourceIds.PresenterObjectTag, this);

                    Bundle params = new Bundle();
                    params.putString("Answer", answer);

                    // The TempID from the previous reply goes along with the answer; without it
                    // the empty string default from setNextStepData is sent.
                    CommonCalls.putAndGetDataManager(params, "TempID", tempId)
                            .submitWorker(context, "com.valritix.mbcphone.threads.worker.ForgotPasswordCheckDataWorker.",
                                    bankData, 141, params);

                }
                break;
            }
        }
    }

    /**
     * Only emptiness is checked, so a value made only of spaces passes.
     */
    private boolean validateLoginInn(String login, String inn){
        return !TextUtils.isEmpty(login) && !TextUtils.isEmpty(inn);
    }

    private boolean validateAnswer(String anwser){
        return !TextUtils.isEmpty(anwser);
    }

    /**
     * A pending error is shown in place of the countdown. Otherwise the timeout in seconds comes
     * from the restoreAuthAccess setting, and str stays null when no settings object exists.
     */
    private void setupSMSTime() {
        if(!TextUtils.isEmpty(error)){
            showError();
        }else {
            handler = new android.os.Handler(Looper.getMainLooper());
            FunctionalitySettings settings = CommonCalls.functionalitySettings();
            String str = null;
            if (settings != null) {
                str = settings.getSettingValue(
                        "restoreAuthAccess",
                        SettingKey.RESTORE_AUTH_RECOVERY_TIMEOUT.toString());
            }
            codeTimeout = CommonCalls.parseIntOr(0, str);
            // The two time readings cancel out, so the result is about codeTimeout * 1000 ms; for
            // example 60 gives about 60000.
            long setupCode = System.currentTimeMillis() + codeTimeout * 1000 - System.currentTimeMillis();
            // Under one second, such as a timeout of 0, no countdown runs: the repeat button shows
            // at once and the ring is set to zero.
            boolean isStartAnimate = setupCode >= 1000;
            circularTimeProgress.setTotalSeconds(codeTimeout);
            labelActionTime.setVisibility(isStartAnimate ? View.VISIBLE : View.GONE);
            repeatButton.setVisibility(isStartAnimate ? View.GONE : View.VISIBLE);

            // An animator that is already running is left alone instead of starting a second one.
            if (isStartAnimate && animator == null) {
                startAnimator(setupCode);
            } else if (!isStartAnimate) {
                circularTimeProgress.setProgress(0f);
            }
        }
    }

    /**
     * The count is parsed from answerAttemptsCount even on the password step, since both steps
     * show errors through here.
     */
    private void showError(){
        // When answerAttemptsCount is not a numeric string, only the server error is shown. It is
        // set only by setNextStepData, with "" when the key is absent.
        int attemptsCount;
        try {
            attemptsCount = Integer.valueOf(answerAttemptsCount).intValue();
        } catch (NumberFormatException e) {
            DialogHelper.showWarningDialog((AppCompatActivity)context.getActivity(), error);
            error = "";
            return;
        }
        // A negative count is shown as 0, which also selects the closing dialog below.
        if (attemptsCount < 0) attemptsCount = 0;

        String errorText = LocalizationUtils.formatLocalizedString(
                context.getContext(),
                StringIds.restoreAccessErrorAttemptsCountLabelTmpl,
                attemptsCount);
        // With no attempts left the dialog gets a listener, and onErrorDismissed finishes the
        // activity when it is dismissed.
        if (attemptsCount==0){
            DialogHelper.showWarningWithListener( (AppCompatActivity)context.getActivity(),
                    !TextUtils.isEmpty(error) ? error : errorText,
                    this::onErrorDismissed);
        } else {
            // Example: error "E" and count 2 give "E", a blank line, then the localized attempts
            // text for 2.
            errorText = !TextUtils.isEmpty(error) ? error + "\n\n" + errorText : errorText;
            DialogHelper.showWarningDialog((AppCompatActivity)context.getActivity(), errorText);
        }
        // Cleared so that a later setupSMSTime, or the next check, does not show the same message
        // again.
        error = "";
    }

    @Override
    public void onRequestDone(Bundle params, Object response) {
        if(context==null) return;
        switch (currentStep){
            // All three steps are handled the same way; any other currentStep value leaves the
            // progress dialog as it is.
            case STEP_LOGIN_INN:case STEP_CONTROL_QUESTION:case STEP_PASSWORD: {
                DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
                setNextStepData(params);
                doNextStep();
                break;
            }
        }
    }

    @Override
    public void onRequestFailed(Bundle bundle, String msg, String param) {
        if (context == null) {
            return;
        }

        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
        DialogHelper.showWarningDialog((AppCompatActivity) context.getActivity(), msg);
    }

    private void setSignInBtnEnabled(boolean enable){
        signInBtn.setEnabled(enable);
    }

    /*Listeners*/

    private View.OnClickListener cancelRestoreAccess = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes without setting a result on the host activity.
            context.getActivity().finish();
        }
    };

    private void clearLogin(View v){
        loginEditText.setText("");
        loginEditText.requestFocus();
    }

    private void clearInn(View v){
        innEditText.setText("");
        innEditText.requestFocus();
    }

    private void onLoginInnNextClick(View v){
        fillStepData();
    }

    private void clearAnswer(View v){
        answerEditText.setText("");
        answerEditText.requestFocus();
    }

    private void onControlQuestionNextClick(View v){
        fillStepData();
    }

    private void onRepeatSmsClickAction(View view) {
        repeatSMS();
    }

    /**
     * Sends the stored answer and tempId to the check worker again. The reply arrives in
     * onRequestDone at STEP_PASSWORD, where a success redraws the sign-in screen and restarts the
     * countdown.
     */
    private void repeatSMS() {

        DialogHelper.showProgress((AppCompatActivity)context.getActivity());
        // Cleared before the request so setupSMSTime on the redrawn screen passes its animator ==
        // null check.
        animator = null;

        repeatButton = stepContainer.findViewById(ResourceIds.action_button);
        repeatButton.setTag("com.valritix.mbcphone.threads.worker.ForgotPasswordCheckDataWorker.");
        repeatButton.setTag(ResourceIds.PresenterObjectTag, this);

        Bundle params = new Bundle();
        params.putString("Answer", answer);

        CommonCalls.putAndGetDataManager(params, "TempID", tempId)
                .submitWorker(context, "com.valritix.mbcphone.threads.worker.ForgotPasswordCheckDataWorker.",
                        bankData, 141, params);
    }

    /**
     * Returns the login from the first step and the typed password with RESULT_OK, then closes the
     * host activity.
     */
    private void onSignInClick(View v){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Login", login);
        returnIntent.putExtra("Password", password.getText().toString());

        context.getActivity().setResult(Activity.RESULT_OK, returnIntent);
        context.getActivity().finish();
    }

    /**
     * Posted on each animation frame; it skips updates while the sign-in layout has not been
     * inflated.
     */
    private final Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (signInLayout != null) {
                circularTimeProgress.setProgress(progressTime);
            }
        }
    };

    /**
     * Posted once the animation ends, so the repeat button replaces the countdown label.
     */
    private final Runnable showRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (signInLayout != null) showRepeat();
        }
    };

    private void showRepeat()
    {
        labelActionTime.setVisibility(View.GONE);
        repeatButton.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the no-attempts warning is dismissed; the restore flow ends without setting a
     * result.
     */
    private void onErrorDismissed(Bundle param) {
        context.getActivity().finish();
    }

    /**
     * Example: setupCode 60000 animates a value from 60 down to 0 linearly over 60 s. Each frame
     * stores it in progressTime and posts the ring update, and the end posts showRepeat.
     */
    private void startAnimator(long setupCode)
    {
        // Integer division drops the fraction, so 1500 ms starts the ring at 1, not 1.5.
        animator = ValueAnimator.ofFloat(setupCode / 1000, 0f);
        animator.setDuration(setupCode);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progressTime = (Float) animation.getAnimatedValue();
            if (handler != null) {
                handler.post(updateTimeRunnable);
            }
        });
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
     * These static wrappers let outside callers reach the private handlers by passing the
     * controller as the first argument; each one only forwards the call.
     */
    public static void clearAnswerField(RestoreAccessFormController controller, View view) {
        controller.clearAnswer(view);
    }

    public static void onControlQuestionNext(RestoreAccessFormController controller, View view) {
        controller.onControlQuestionNextClick(view);
    }

    public static void clearLoginField(RestoreAccessFormController controller, View view) {
        controller.clearLogin(view);
    }

    public static void clearInnField(RestoreAccessFormController controller, View view) {
        controller.clearInn(view);
    }

    public static void onLoginInnNext(RestoreAccessFormController controller, View view) {
        controller.onLoginInnNextClick(view);
    }

    public static void onRepeatSmsClick(RestoreAccessFormController controller, View view) {
        controller.onRepeatSmsClickAction(view);
    }

    public static void submitSignIn(RestoreAccessFormController controller, View view) {
        controller.onSignInClick(view);
    }

    public static void finishOnError(RestoreAccessFormController controller, Bundle bundle) {
        controller.onErrorDismissed(bundle);
    }
}
