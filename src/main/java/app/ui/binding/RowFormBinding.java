package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

/**
 * Row form with three LinearLayouts, three text views and a MultiRoleBinding. The fields are final.
 */
public final class RowFormBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout layout1;
    public final StyledAppCompatTextView text1;
    public final LinearLayout layout2;
    public final MultiRoleBinding progressHelper;
    public final LinearLayout layout3;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;

    /**
     * The MultiRoleBinding comes fifth, between layout2 and layout3, and text1 sits between layout1 and
     * layout2.
     */
    public RowFormBinding(
        LinearLayout rootLayout,
        LinearLayout layout1,
        StyledAppCompatTextView text1,
        LinearLayout layout2,
        MultiRoleBinding progressHelper,
        LinearLayout layout3,
        StyledAppCompatTextView text2,
        StyledAppCompatTextView text3
    ) {
        this.rootLayout = rootLayout;
        this.layout1 = layout1;
        this.text1 = text1;
        this.layout2 = layout2;
        this.progressHelper = progressHelper;
        this.layout3 = layout3;
        this.text2 = text2;
        this.text3 = text3;
    }

    /**
     * The outer LinearLayout is the root.
     */
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
