/*
 * Wraps the views of a layout rooted in a CoordinatorLayout: a MultiRoleBinding header, a logo
 * ImageView, two StyledAppCompatTextView texts and a StyledMaterialButton. The constructor stores
 * each view once. It then fills a second set of fields that point at the same objects, so code
 * written against either set of names drives the same widgets. getRoot returns the
 * CoordinatorLayout, which is also reachable as rootView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

public final class CoordinatorButtonBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final com.google.firebase.messaging.MultiRoleBinding headerView;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final StyledAppCompatTextView titleText;

    @NonNull
    public final StyledMaterialButton confirmButton;

    @NonNull
    public final StyledAppCompatTextView messageText;

    /*
     * Other names of the same views.
     */
    public final com.google.firebase.messaging.MultiRoleBinding actionButton;
    public final ImageView iconInfo;
    public final StyledAppCompatTextView infoText;
    public final StyledMaterialButton optionalActionButton;
    public final CoordinatorLayout rootView;
    public final StyledAppCompatTextView title;

    public CoordinatorButtonBinding(
            @NonNull CoordinatorLayout rootLayout,
            @NonNull com.google.firebase.messaging.MultiRoleBinding headerView,
            @NonNull ImageView logoImage,
            @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledMaterialButton confirmButton,
            @NonNull StyledAppCompatTextView messageText
    ) {
        // Stores the arguments by position with no null checks; titleText and messageText share a
        // type, so swapping them compiles.
        this.rootLayout = rootLayout;
        this.headerView = headerView;
        this.logoImage = logoImage;
        this.titleText = titleText;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
        // Each second name reads a field assigned just above, so these lines must stay after the
        // stores. The pairs are: headerView is actionButton, logoImage is iconInfo, titleText is
        // infoText, confirmButton is optionalActionButton, rootLayout is rootView, and messageText
        // is title.
        this.actionButton = this.headerView;
        this.iconInfo = this.logoImage;
        this.infoText = this.titleText;
        this.optionalActionButton = this.confirmButton;
        this.rootView = this.rootLayout;
        this.title = this.messageText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns rootLayout, the same object as rootView.
        return rootLayout;
    }
}
