/*
 * Keeps ten parts of a banner layout as public final fields, set once by the constructor from its
 * arguments in the order given. getRoot returns the StyledLinearLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.google.android.gms.gcm.MultiRoleHolder;

/**
 * Holds a banner layout. iconRow is an app-bar binding, while iconLayout and actionLayout
 * are RelativeLayouts.
 */
public final class InfoBannerBinding implements ViewBinding {

    public final StyledLinearLayout root;
    public final MultiRoleHolder iconRow;
    public final RelativeLayout iconLayout;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView label1;
    public final StyledAppCompatTextView label2;
    public final StyledAppCompatTextView label3;
    public final RelativeLayout actionLayout;
    public final StyledAppCompatTextView label4;
    public final StyledAppCompatTextView label5;

    /**
     * Parameter names differ from the fields. bannerRow goes to iconRow and iconWrapper to
     * iconLayout. hint, errorText and description go to label1 through label3, and actionRow goes
     * to actionLayout. useLabel and noUseLabel go to label4 and label5.
     */
    public InfoBannerBinding(StyledLinearLayout root, MultiRoleHolder bannerRow, RelativeLayout iconWrapper,
                             StyledAppCompatTextView title, StyledAppCompatTextView hint, StyledAppCompatTextView errorText,
                             StyledAppCompatTextView description, RelativeLayout actionRow,
                             StyledAppCompatTextView useLabel, StyledAppCompatTextView noUseLabel) {
        this.root = root;
        this.iconRow = bannerRow;
        this.iconLayout = iconWrapper;
        this.titleText = title;
        this.label1 = hint;
        this.label2 = errorText;
        this.label3 = description;
        this.actionLayout = actionRow;
        this.label4 = useLabel;
        this.label5 = noUseLabel;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
