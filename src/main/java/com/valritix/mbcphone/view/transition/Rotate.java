package com.valritix.mbcphone.view.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

/**
 * Transition that animates the rotation of its target views, such as an expand arrow turned from
 * one state to the other.
 */
public class Rotate extends Transition {

    private static final String PROPNAME_ROTATION = "rotate:rotation";

    @Override
    public void captureStartValues(@NonNull TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(@NonNull TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    private void captureValues(TransitionValues transitionValues) {
        transitionValues.values.put(PROPNAME_ROTATION, transitionValues.view.getRotation());
    }

    @Nullable
    @Override
    public Animator createAnimator(@NonNull ViewGroup sceneRoot, @Nullable TransitionValues startValues,
            @Nullable TransitionValues endValues) {
        if (startValues == null || endValues == null) {
            return null;
        }
        float start = (Float) startValues.values.get(PROPNAME_ROTATION);
        float end = (Float) endValues.values.get(PROPNAME_ROTATION);
        if (start == end) {
            return null;
        }
        View view = endValues.view;
        // The view is put back at the start angle and turned to the end angle by the animator.
        view.setRotation(start);
        return ObjectAnimator.ofFloat(view, View.ROTATION, start, end);
    }
}
