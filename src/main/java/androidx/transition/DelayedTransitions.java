package androidx.transition;

import android.view.ViewGroup;

/**
 * Animates the next layout change of a container.
 */
public final class DelayedTransitions {

    private DelayedTransitions() {
    }

    /**
     * Starts a delayed transition on sceneRoot; a null transition uses the default one.
     */
    public static void begin(Transition transition, ViewGroup sceneRoot) {
        TransitionManager.beginDelayedTransition(sceneRoot, transition);
    }
}
