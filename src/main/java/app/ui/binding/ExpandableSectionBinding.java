/*
 * Groups the views of a section layout: a LinearLayout root, three text views, a body
 * LinearLayout, a styled menu layout and a RelativeLayout footer. The caller supplies every view
 * to the constructor, and the object only stores them and returns the root from getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import viewbinding.ViewBinding;

public final class ExpandableSectionBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final StyledAppCompatTextView titleView;
    @NonNull public final StyledAppCompatTextView subtitleView;
    @NonNull public final StyledAppCompatTextView hintView;
    @NonNull public final LinearLayout bodyLayout;
    @NonNull public final StyledLinearLayout menuLayout;
    @NonNull public final RelativeLayout footerLayout;

    /**
     * Parameter order is root, title, subtitle, body, hint, menu, footer. The hint comes after the
     * body layout, so passing the three text views together fails to compile, but swapping title
     * and subtitle compiles.
     */
    public ExpandableSectionBinding(@NonNull LinearLayout rootLayout,
                                    @NonNull StyledAppCompatTextView titleView,
                                    @NonNull StyledAppCompatTextView subtitleView,
                                    @NonNull LinearLayout bodyLayout,
                                    @NonNull StyledAppCompatTextView hintView,
                                    @NonNull StyledLinearLayout menuLayout,
                                    @NonNull RelativeLayout footerLayout) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.bodyLayout = bodyLayout;
        this.hintView = hintView;
        this.menuLayout = menuLayout;
        this.footerLayout = footerLayout;
    }

    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
