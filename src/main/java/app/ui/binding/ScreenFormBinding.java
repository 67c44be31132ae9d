/*
 * Gathers the parts of a form rooted in a LinearLayout: a nested content LinearLayout, three
 * StyledAppCompatTextView texts, six LabelValueItemBinding rows and one MultiRoleBinding. The row
 * fields hold objects of type LabelValueItemBinding rather than plain views. Everything is stored
 * once by the constructor, and getRoot returns rootLayout rather than contentLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ScreenFormBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final StyledAppCompatTextView titleText;

    @NonNull
    public final LabelValueItemBinding firstRow;

    @NonNull
    public final LabelValueItemBinding secondRow;

    @NonNull
    public final LabelValueItemBinding thirdRow;

    @NonNull
    public final LabelValueItemBinding fourthRow;

    @NonNull
    public final LabelValueItemBinding fifthRow;

    @NonNull
    public final com.google.firebase.messaging.MultiRoleBinding auxiliaryView;

    /**
     * sixthRow comes after auxiliaryView in both field and parameter order, so the six row
     * arguments are not next to each other.
     */
    @NonNull
    public final LabelValueItemBinding sixthRow;

    @NonNull
    public final StyledAppCompatTextView captionText;

    @NonNull
    public final StyledAppCompatTextView hintText;

    public ScreenFormBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull LinearLayout contentLayout,
            @NonNull StyledAppCompatTextView titleText,
            @NonNull LabelValueItemBinding firstRow,
            @NonNull LabelValueItemBinding secondRow,
            @NonNull LabelValueItemBinding thirdRow,
            @NonNull LabelValueItemBinding fourthRow,
            @NonNull LabelValueItemBinding fifthRow,
            @NonNull com.google.firebase.messaging.MultiRoleBinding auxiliaryView,
            @NonNull LabelValueItemBinding sixthRow,
            @NonNull StyledAppCompatTextView captionText,
            @NonNull StyledAppCompatTextView hintText
    ) {
        // Stores the arguments by position with no null checks. The six row parameters share a
        // type, and so do the three texts, so swaps within either group compile.
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
        this.auxiliaryView = auxiliaryView;
        this.sixthRow = sixthRow;
        this.captionText = captionText;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns rootLayout, not contentLayout.
        return rootLayout;
    }
}
