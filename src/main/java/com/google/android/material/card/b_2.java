package com.google.android.material.card;

import android.graphics.drawable.Drawable;

/**
 * The checked-icon animation of a card: the icon whose alpha follows the animation (j) and the
 * current progress of the animation from 0 to 1 (x).
 */
public final class b_2 {

    public final Drawable j;
    public float x;

    public b_2(Drawable checkedIcon) {
        this.j = checkedIcon;
    }
}
