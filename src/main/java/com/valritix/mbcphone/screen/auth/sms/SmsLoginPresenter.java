/*
 * Drives the one-time-code screen: setCodeType picks the code length, the button text and whether
 * a countdown runs, and it must come before onViewAttached, which reads codeType. For the "etoken"
 * type, input stays enabled with the action button shown and no timer. For any other type, a
 * ValueAnimator counts the time to live down to zero and pushes each value to the view; when it
 * ends, it disables input and shows the action button. Every view change is posted to a
 * main-thread Handler and skipped once the view is detached.
 */
package com.valritix.mbcphone.screen.auth.sms;

import app.format.DocumentHelper;

import app.resources.StringIds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class SmsLoginPresenter implements SmsLoginContract.Presenter<SmsLoginView> {

    private AppMbsData app;

    @Nullable
    private SmsLoginView view;

    private @Nullable Handler handler;

    @Nullable
    private ValueAnimator animator;

    /**
     * Reads progress when it runs, not when posted, so the view gets the latest animated value;
     * one instance is reused for every post.
     */
    private final Runnable updateProgressRunnable = () -> {
        if (view != null)
            view.setUpdateCodeExpiredTime(this.progress);
    };

    /*
     * data
     */
    private String codeType;
    private int codeLength;
    private int codeTimeToLive;
    private float progress;
    private boolean isTimerVisible = false;
    /**
     * Flips to true when the countdown animator ends, and is read on every attach to restore the
     * input and button state.
     */
    private boolean isCodeExpired = false;
    private String codeActionText;

    public SmsLoginPresenter(AppMbsData app) {
        this.app = app;
    }

    @Override
    public void onViewAttached(SmsLoginView view) {
        this.view = view;
        // A fresh main-looper Handler per attach; onViewDetached clears it, which turns every
        // view* helper into a no-op while detached.
        this.handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> view.showKeyboard(), 500L);

        if (codeType.equals("etoken")) {
            viewSetCodeEnabled(true);
            viewSetCodeActionButtonVisibility(true);
            viewCodeActionTimeLabelVisibility(false);
            viewSetTimerVisibility(false);
        } else {
            viewSetCodeTimeToLive(codeTimeToLive);
            viewSetTimerVisibility(isTimerVisible);

            // The animator is created once per presenter, so a reattach keeps the running or
            // finished countdown instead of restarting it.
            if (animator == null) {
                // Запуск таймера действия кода
                isCodeExpired = false;
                // Counts from the time to live down to 0 linearly; e.g. 60 gives 60.0 to 0.0 over
                // 60000 ms, so each value is the remaining seconds.
                animator = ValueAnimator.ofFloat(codeTimeToLive, 0.f);
                animator.setDuration(codeTimeToLive * 1000);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(this::applyAnimatedProgress);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cancelling a running animator also ends it, so cancelInputCode lands
                        // here too and marks the code expired.
                        isCodeExpired = true;
                        viewSetCodeEnabled(false);
                        // кнопка и таймер
                        viewCodeActionTimeLabelVisibility(false);
                        viewSetCodeActionButtonVisibility(true);
                    }
                });
                animator.start();
            }

            // кнопка и таймер
            viewSetCodeEnabled(!isCodeExpired);
            viewSetCodeActionButtonVisibility(isCodeExpired);
            viewCodeActionTimeLabelVisibility(!isCodeExpired);
            if (isCodeExpired)
                viewUpdateCodeExpiredTime();
        }
        viewSetMaxLengthCode(codeLength);
        viewSetCodeActionButtonText(codeActionText);
    }

    @Override
    public void onViewDetached() {
        // Runnables already queued still run, but the view-null checks in the set* helpers make
        // their updates skip.
        this.handler = null;
        this.view = null;
    }

    /**
     * Cancel input code
     */
    @Override
    public void cancelInputCode() {
        // Ending a running animator runs its end listener, which disables input and shows the
        // action button; the animator stays set, so no later attach starts a new countdown.
        if (animator != null)
            animator.cancel();
        viewCancelInputCode();
    }

    @Override
    public void setCodeType(String type) {
        codeType = type;
        // For "etoken" the length is fixed at 6, and codeTimeToLive and isTimerVisible keep their
        // defaults, so no timer is shown.
        if (codeType.equals("etoken")) {
            codeLength = 6;
            codeActionText = LocalizationUtils.getLocalizedString(app.context, StringIds.newCode);
        } else {
            codeLength = DocumentHelper.getSmsAuthLength();
            codeTimeToLive = DocumentHelper.getSmsPassTimeToLive();
            isTimerVisible = true;
            codeActionText = LocalizationUtils.getLocalizedString(app.context, StringIds.sendSmsAgain);
        }
    }

    private void viewCancelInputCode() {
        if (handler != null)
            handler.post(() -> {
                if (view != null)
                    view.cancelInputCode();
            });
    }

    private void viewUpdateCodeExpiredTime() {
        if (handler != null)
            handler.post(updateProgressRunnable);
    }

    /**
     * Called on each animation frame; the value is a Float because the animator was built with
     * ofFloat.
     */
    private void applyAnimatedProgress(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        viewUpdateCodeExpiredTime();
    }
    /*
     * VIEW UPDATE
     */
    private void viewCodeActionTimeLabelVisibility(boolean visibility) {
        if (handler != null)
            handler.post(() -> {
                setCodeActionTimeLabelVisibility(visibility);
            });
    }

    private void viewSetCodeActionButtonText(String text) {
        if (handler != null)
            handler.post(() -> {
                setCodeActionButtonText(text);
            });
    }

    private void viewSetCodeActionButtonVisibility(boolean visibility) {
        if (handler != null)
            handler.post(() -> {
                setCodeActionButtonVisibility(visibility);
            });
    }

    private void viewSetCodeEnabled(boolean enabled) {
        if (handler != null)
            handler.post(() -> {
                setCodeEnabled(enabled);
            });
    }

    private void viewSetCodeTimeToLive(int time) {
        if (handler != null)
            handler.post(() -> {
                setCodeTimeToLive(time);
            });
    }

    private void viewSetMaxLengthCode(int maxLength) {
        if (handler != null)
            handler.post(() -> {
                setMaxLengthCode(maxLength);
            });
    }

    private void viewSetTimerVisibility(boolean visibility) {
        if (handler != null)
            handler.post(() -> {
                setTimerVisibility(visibility);
            });
    }

    private void setMaxLengthCode(int max) {
        if (view != null)
            view.setCodeMaxLength(max);
    }

    private void setCodeEnabled(boolean enabled) {
        if (view != null)
            view.setCodeEnabled(enabled);
    }

    private void setCodeActionButtonText(String text) {
        if (view != null)
            view.setCodeActionButtonText(text);
    }

    private void setCodeActionTimeLabelVisibility(boolean visibility) {
        if (view != null)
            view.setCodeActionTimeLabelVisibility(visibility);
    }

    private void setCodeActionButtonVisibility(boolean visibility) {
        if (view != null)
            view.setCodeActionButtonVisibility(visibility);
    }

    private void setTimerVisibility(boolean visibility) {
        if (view != null)
            view.setTimerVisibility(visibility);
    }

    private void setCodeTimeToLive(int time) {
        if (view != null)
            view.setCodeTimeToLive(time);
    }

    /**
     * Static entry that forwards to the private frame handler, for callers outside this class.
     */
    public static void dispatchUpdateCodeExpiredTime(SmsLoginPresenter target, ValueAnimator animation) {
        target.applyAnimatedProgress(animation);
    }
}
