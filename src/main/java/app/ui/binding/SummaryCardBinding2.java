package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds a summary card layout with five text views under a ConstraintLayout.
 */
public final class SummaryCardBinding2 implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView labelText;
    public final StyledAppCompatTextView valueText;
    public final StyledAppCompatTextView footerText;

    public SummaryCardBinding2(
            ConstraintLayout root,
            StyledAppCompatTextView titleText,
            StyledAppCompatTextView subtitleText,
            StyledAppCompatTextView labelText,
            StyledAppCompatTextView valueText,
            StyledAppCompatTextView footerText
    ) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.footerText = footerText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
