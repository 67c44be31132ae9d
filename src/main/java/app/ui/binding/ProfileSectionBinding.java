/*
 * Collects a LinearLayout root, three more LinearLayouts, five styled text views and a
 * MultiRoleBinding into public final fields set once by the constructor, and getRoot returns
 * rootLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

public final class ProfileSectionBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout headerLayout;
    public final LinearLayout bodyLayout;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView valueText;
    /**
     * Typed as MultiRoleBinding rather than as a view, so getRoot never returns it and it is not treated as a
     * layout.
     */
    public final MultiRoleBinding progressHelper;
    public final LinearLayout footerLayout;
    public final StyledAppCompatTextView labelText;
    public final StyledAppCompatTextView amountText;

    /**
     * The argument order mirrors the field order. rootLayout, headerLayout, bodyLayout and
     * footerLayout are all LinearLayouts, so passing one in another's slot compiles and quietly
     * routes the wrong view to that field.
     */
    public ProfileSectionBinding(
        LinearLayout rootLayout,
        LinearLayout headerLayout,
        LinearLayout bodyLayout,
        StyledAppCompatTextView titleText,
        StyledAppCompatTextView subtitleText,
        StyledAppCompatTextView valueText,
        MultiRoleBinding progressHelper,
        LinearLayout footerLayout,
        StyledAppCompatTextView labelText,
        StyledAppCompatTextView amountText
    ) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.progressHelper = progressHelper;
        this.footerLayout = footerLayout;
        this.labelText = labelText;
        this.amountText = amountText;
    }

    @Override
    public View getRoot() {
        // This is the LinearLayout passed first to the constructor; the other three layouts are
        // reachable only through their own fields.
        return rootLayout;
    }
}
