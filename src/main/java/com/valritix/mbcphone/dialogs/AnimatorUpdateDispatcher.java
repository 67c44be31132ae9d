/*
 * Routes each frame of a ValueAnimator to one of several update handlers, chosen by the integer
 * kind fixed at construction, so one listener class serves several screens. The target object is
 * cast to the type that kind expects, so a mismatched pair fails with a ClassCastException on the
 * first frame instead of at construction.
 */
package com.valritix.mbcphone.dialogs;

import android.animation.ValueAnimator;

import com.valritix.mbcphone.screen.auth.sms.SmsLoginPresenter;
import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;
import com.valritix.mbcphone.widget.binding.BindSmsPresenter;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimatorUpdateDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
            case 0: PCOnlineConfirmFailedFragment.onAnimatorUpdate((PCOnlineConfirmFailedFragment) target, animator); break;
            case 1: SmsLoginPresenter.dispatchUpdateCodeExpiredTime((SmsLoginPresenter) target, animator); break;
            case 2: SMSActionFixPresenter.handleAnimatorUpdate((SMSActionFixPresenter) target, animator); break;
            case 3: BindSmsPresenter.invokeAnimatorUpdateLambda((BindSmsPresenter) target, animator); break;

            default: {
                // Any kind above 3 lands here; the target must be a CheckedIconAnimation and the
                // animator must yield Float values.
                com.google.android.material.card.CheckedIconAnimation card = (com.google.android.material.card.CheckedIconAnimation) target;
                float value = (Float) animator.getAnimatedValue();
                // Scales the animated fraction to an alpha of 0 to 255 and truncates it. For
                // example, 0.5 gives (int) 127.5 = 127 and 1.0 gives 255.
                card.checkedIcon.setAlpha((int) (255.0F * value));
                // Stores the same raw fraction as progress, unscaled, next to the alpha written
                // above.
                card.progress = value;
            }
        }
    }
}
