/*
 * Groups a LinearLayout root with two masked text views, a progress bar, a loading LinearLayout, a
 * loading text view and one more styled text view. The caller supplies every view and each is
 * stored once; getRoot returns the root layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

public final class LoadingMaskedBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final TextViewMasked maskedView;
    @NonNull public final StyledAppCompatTextView secondaryTextView;
    @NonNull public final TextViewMasked secondaryMaskedView;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final LinearLayout loadingLayout;
    @NonNull public final StyledAppCompatTextView loadingText;

    /**
     * Constructor order differs from field order: root, masked view, progress bar, loading layout,
     * loading text, second masked view, secondary text. The two TextViewMasked parameters are not
     * next to each other, but swapping them still compiles.
     */
    public LoadingMaskedBinding(@NonNull LinearLayout rootLayout,
                                @NonNull TextViewMasked maskedView,
                                @NonNull ProgressBar progressBar,
                                @NonNull LinearLayout loadingLayout,
                                @NonNull StyledAppCompatTextView loadingText,
                                @NonNull TextViewMasked secondaryMaskedView,
                                @NonNull StyledAppCompatTextView secondaryTextView) {
        this.rootLayout = rootLayout;
        this.maskedView = maskedView;
        this.progressBar = progressBar;
        this.loadingLayout = loadingLayout;
        this.loadingText = loadingText;
        this.secondaryMaskedView = secondaryMaskedView;
        this.secondaryTextView = secondaryTextView;
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
