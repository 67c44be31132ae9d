package com.google.android.material.card;

import android.graphics.drawable.Drawable;

/**
 * The checked-icon animation of a card: the icon whose alpha follows the animation and the
 * current progress of the animation from 0 to 1.
 */
public final class CheckedIconAnimation {

    public final Drawable checkedIcon;
    public float progress;

    public CheckedIconAnimation(Drawable checkedIcon) {
        this.checkedIcon = checkedIcon;
    }
}
