/*
 * Holds the views of a notification row: a LinearLayout root, three more LinearLayouts, four
 * styled text views, an image view and a pushInfo field of type MultiRoleBinding. Everything
 * arrives through the constructor in field order and is stored unchanged; getRoot returns the
 * root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

import viewbinding.ViewBinding;

public final class NotificationRowBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final StyledAppCompatTextView titleView;
    @NonNull public final LinearLayout rowLayout;
    @NonNull public final StyledAppCompatTextView subtitleView;
    @NonNull public final MultiRoleBinding pushInfo;
    @NonNull public final LinearLayout footerLayout;
    @NonNull public final ImageView iconView;
    @NonNull public final StyledAppCompatTextView detailView;
    @NonNull public final StyledAppCompatTextView valueView;

    /**
     * Four parameters are LinearLayout (root, content, row, footer) and four are styled text
     * views. The order is root, content, title, row, subtitle, pushInfo, footer, icon, detail,
     * value, and a swap within either group compiles.
     */
    public NotificationRowBinding(@NonNull LinearLayout rootLayout,
                                  @NonNull LinearLayout contentLayout,
                                  @NonNull StyledAppCompatTextView titleView,
                                  @NonNull LinearLayout rowLayout,
                                  @NonNull StyledAppCompatTextView subtitleView,
                                  @NonNull MultiRoleBinding pushInfo,
                                  @NonNull LinearLayout footerLayout,
                                  @NonNull ImageView iconView,
                                  @NonNull StyledAppCompatTextView detailView,
                                  @NonNull StyledAppCompatTextView valueView) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.rowLayout = rowLayout;
        this.subtitleView = subtitleView;
        this.pushInfo = pushInfo;
        this.footerLayout = footerLayout;
        this.iconView = iconView;
        this.detailView = detailView;
        this.valueView = valueView;
    }

    /**
     * Returns the first constructor argument.
     */
    @NonNull@Override
    public View getRoot() {
        return rootLayout;
    }
}
