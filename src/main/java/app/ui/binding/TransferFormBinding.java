/*
 * Keeps the views of an inflated form under a LinearLayout root in same-named final fields set by
 * the constructor. These are two further LinearLayouts, a FrameLayout and eight text views.
 * getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class TransferFormBinding implements ViewBinding {
    public final LinearLayout root;
    public final LinearLayout headerLayout;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView labelOne;
    /**
     * contentFrame sits between labelOne and valueOne in both the field order and the parameter
     * order, so that label-value pair is split in calls.
     */
    public final FrameLayout contentFrame;
    public final StyledAppCompatTextView valueOne;
    public final LinearLayout rowLayout;
    public final StyledAppCompatTextView labelTwo;
    public final StyledAppCompatTextView valueTwo;
    public final StyledAppCompatTextView labelThree;
    public final StyledAppCompatTextView valueThree;

    /**
     * The eight text parameters share one type, and none is checked for null. Their order alone
     * ties each argument to its field. For example, swapping labelTwo and valueTwo compiles and
     * leaves each field holding the other's view.
     */
    public TransferFormBinding(
            LinearLayout root,
            LinearLayout headerLayout,
            StyledAppCompatTextView titleText,
            StyledAppCompatTextView subtitleText,
            StyledAppCompatTextView labelOne,
            FrameLayout contentFrame,
            StyledAppCompatTextView valueOne,
            LinearLayout rowLayout,
            StyledAppCompatTextView labelTwo,
            StyledAppCompatTextView valueTwo,
            StyledAppCompatTextView labelThree,
            StyledAppCompatTextView valueThree
    ) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelOne = labelOne;
        this.contentFrame = contentFrame;
        this.valueOne = valueOne;
        this.rowLayout = rowLayout;
        this.labelTwo = labelTwo;
        this.valueTwo = valueTwo;
        this.labelThree = labelThree;
        this.valueThree = valueThree;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
