/*
 * Shows a dialog that the user cannot cancel, reporting a failed online confirmation. It displays
 * the failure text, the confirmation code, the error details and a circular countdown of how long
 * the code stays valid. Timing comes from two arguments: "PC_CODE_EXPIRED_TIME", an expiry stamp
 * compared with SystemClock.elapsedRealtime(), and "CODE_TIME", the full lifetime in seconds.
 * onCreateDialog fills the view and sets the starting progress. onResume creates a main-thread
 * Handler and starts a ValueAnimator whose updates post timer progress, and whose end posts the
 * switch to the expired text. onPause clears the handler so no further posts happen, and onStop
 * drops the animator so the next onResume restarts it from the remaining time.
 */
package com.valritix.mbcphone.dialogs;

import app.callbacks.AlertDialogResultListener;
import com.valritix.mbcphone.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

public class PCOnlineConfirmFailedFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Main-thread handler that is non-null only between onResume and onPause; animator callbacks
     * post through it and skip the post when it is null.
     */
    private Handler handler;
    private AlertDialog dialog;
    private View dialogView;
    private AlertDialogResultListener listener;
    private ValueAnimator animator;
    /**
     * Seconds of the code's lifetime already used, as shown on the timer: initialTime plus the
     * animator's current value.
     */
    private float progressTime;
    /**
     * Elapsed seconds at the moment the animation (re)started, so the animator only has to add
     * what passes afterwards.
     */
    private float initialTime;

    public PCOnlineConfirmFailedFragment() {
        super();
    }

    private int getCodeLifeTime() {
        // Remaining milliseconds, which turn negative once the expiry has passed; e.g. expiry
        // 90500 and now 60000 gives 30500, which becomes 30 seconds.
        long diffTime = getArguments().getLong("PC_CODE_EXPIRED_TIME") - SystemClock.elapsedRealtime();
        return (int) diffTime / 1000;
    }

    // Shows the current progress time on the timer
    private final Runnable updateTimeRunnable =
            () -> ((CircularTimeProgress) dialogView.findViewById(R.id.circle_timer)).setProgress(progressTime);

    /**
     * Posted when the animation ends, so passing 0 switches the view to the expired text.
     */
    private final Runnable showTimeExpiredRunnable = () -> updateValidTime(0);

    private void onAnimatorUpdate(ValueAnimator va) {
        // e.g. CODE_TIME 120 with 30 seconds left gives initialTime 90; an animated value of 10
        // shows 100 of 120.
        progressTime = initialTime + (Float) va.getAnimatedValue();
        if (handler != null) {
            handler.post(updateTimeRunnable);
        }
    }

    private void setupButton() {
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        btnCancel.setText(LocalizationUtils.getLocalizedString(getContext(), R.string.cancel));
        btnCancel.setOnClickListener(this);
    }

    /**
     * Runs on every onResume; the animator check keeps a still-running animator when onResume is
     * not preceded by onStop.
     */
    private void setupCodeTime() {
        int pcLifeTime = getCodeLifeTime();
        boolean showTime = pcLifeTime > 0;
        // Chooses between the valid and expired texts before the animator exists, so an already
        // expired code never starts one.
        updateValidTime(pcLifeTime);
        if (showTime && animator == null) {
            startAnimator(pcLifeTime);
        } else {
            if (!showTime) {
                ((CircularTimeProgress) dialogView.findViewById(R.id.circle_timer)).setProgress(0f);
            }
        }
    }

    private void setupDialogView() {
        String text = getArguments().getString("PC_ONLINE_CONFIRM_FAILED_TEXT");
        String cc = getArguments().getString("PC_CONFIRMATION_CODE");
        String errors = getArguments().getString("Errors");

        int validTime = getArguments().getInt("CODE_TIME");
        String timeText = LocalizationUtils.formatLocalizedString(getContext(), R.string.pctransactionCodeValidTimeTmpl, validTime);

        // Elapsed seconds are the full lifetime minus the remaining lifetime, e.g. 120 - 30 = 90;
        // after expiry the remaining value is negative, so this exceeds validTime.
        int progress = validTime - getCodeLifeTime();
        initialTime = progress;

        ((CircularTimeProgress) dialogView.findViewById(R.id.circle_timer)).setTotalSeconds(validTime);
        ((CircularTimeProgress) dialogView.findViewById(R.id.circle_timer)).setProgress(initialTime);
        ((TextView) dialogView.findViewById(R.id.code_valid_time_text)).setText(timeText);

        ((TextView) dialogView.findViewById(R.id.what_failed_text)).setText(text);
        ((TextView) dialogView.findViewById(R.id.confirmation_code)).setText(cc);
        ((TextView) dialogView.findViewById(R.id.errorsText)).setText(LocalizationUtils.formatLocalizedString(getContext(), R.string.pctransactionConfirmErrorTmpl, errors));
    }

    private void startAnimator(int totalTime) {
        // The elapsed part of the code's life is the starting progress.
        initialTime = getArguments().getInt("CODE_TIME") - totalTime;
        // Animates the added progress from zero to totalTime.
        this.animator = ValueAnimator.ofFloat(0f, totalTime);
        // Sets the total time.
        this.animator.setDuration(totalTime * 1000);
        // A linear interpolator makes the progress advance evenly, one unit per real second.
        this.animator.setInterpolator(new LinearInterpolator());
        // Whenever the timer progresses, the progress bar is updated.
        this.animator.addUpdateListener(this::onAnimatorUpdate);
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // handler is null while the fragment is paused
                if (handler != null) {
                    handler.post(showTimeExpiredRunnable);
                }
            }
        });
        this.animator.start();
    }

    // Shows either the "code still valid" text or the "code expired" text
    private void updateValidTime(int progress) {
        // Here the argument is the remaining seconds, and the two conditions are complementary, so
        // exactly one of the two texts is visible.
        int visibility_positive = (progress > 0) ? View.VISIBLE : View.GONE;
        dialogView.findViewById(R.id.code_valid_time_text).setVisibility(visibility_positive);

        int visibility_negative = (progress <= 0) ? View.VISIBLE : View.GONE;
        dialogView.findViewById(R.id.code_valid_time_expired_text).setVisibility(visibility_negative);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new Handler(Looper.getMainLooper());
        setupCodeTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (animator != null) {
            // cancel() also delivers onAnimationEnd, but onPause has already cleared the handler,
            // so the expired text is not posted; nulling the field lets setupCodeTime build a
            // fresh animator on the next resume.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void onClick(View v) { // NB: "btn_cancel"
        // The dialog is dismissed first, then the listener receives a copy of the arguments Bundle
        // rather than the fragment's own.
        dismiss();
        if (listener != null) {
            listener.onAlertDialogResult(new Bundle(getArguments()));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        @LayoutRes int layout = R.layout.dialog_pc_online_confirm_failed;
        // Inflated without a parent and kept in a field because the setup methods and runnables
        // look up child views through it.
        dialogView = inflater.inflate(layout, null);

        setupDialogView();
        setupButton();

        @StyleRes int style = R.style.BasicAlertDialog;
        StyledAlertDialog.Builder dBuilder = new StyledAlertDialog.Builder(getContext(), style);
        dBuilder.setView(dialogView);

        dialog = dBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Together with the disabled outside touch, this makes the cancel button the user's way
        // out.
        setCancelable(false);
        return dialog;
    }

    public void setListener(AlertDialogResultListener listener) {
        this.listener = listener;

    }

    /**
     * Static entry point that forwards to the private update handler of the given fragment.
     */
    public static void onAnimatorUpdate(PCOnlineConfirmFailedFragment target, ValueAnimator va) {
        target.onAnimatorUpdate(va);
    }
}
