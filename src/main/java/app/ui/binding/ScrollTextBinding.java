/*
 * Holds a NestedScrollView root and eight StyledAppCompatTextView children as final fields, filled
 * once by the constructor and read directly by callers. getRoot returns the scroll view. There are
 * no second names and no lookup method, so callers must find the views themselves before
 * constructing it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ScrollTextBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView scrollRoot;

    @NonNull
    public final StyledAppCompatTextView titleText;

    @NonNull
    public final StyledAppCompatTextView subtitleText;

    @NonNull
    public final StyledAppCompatTextView bodyText;

    @NonNull
    public final StyledAppCompatTextView amountText;

    @NonNull
    public final StyledAppCompatTextView dateText;

    @NonNull
    public final StyledAppCompatTextView statusText;

    @NonNull
    public final StyledAppCompatTextView referenceText;

    @NonNull
    public final StyledAppCompatTextView noteText;

    public ScrollTextBinding(
            @NonNull NestedScrollView scrollRoot,
            @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledAppCompatTextView subtitleText,
            @NonNull StyledAppCompatTextView bodyText,
            @NonNull StyledAppCompatTextView amountText,
            @NonNull StyledAppCompatTextView dateText,
            @NonNull StyledAppCompatTextView statusText,
            @NonNull StyledAppCompatTextView referenceText,
            @NonNull StyledAppCompatTextView noteText
    ) {
        // The eight same-typed text parameters are matched to fields only by position. Passing
        // them out of order compiles and shows text in the wrong view.
        this.scrollRoot = scrollRoot;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bodyText = bodyText;
        this.amountText = amountText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.referenceText = referenceText;
        this.noteText = noteText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns scrollRoot as the binding's root view.
        return scrollRoot;
    }
}
