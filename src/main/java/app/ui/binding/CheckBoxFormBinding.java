package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatCheckBox;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.m_2;

/**
 * The largest form here. It nests two LabelValueItemBinding objects, so some of its views are
 * reached one level down through those bindings.
 */
public final class CheckBoxFormBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout layout1;
    public final LinearLayout layout2;
    public final StyledAppCompatCheckBox checkBox;
    public final LinearLayout layout3;
    public final StyledAppCompatTextView text1;
    public final LinearLayout layout4;
    public final LinearLayout layout5;
    public final LabelValueItemBinding innerBinding1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final StyledAppCompatTextView text5;
    public final StyledAppCompatTextView text6;
    public final m_2 progressHelper;
    public final LinearLayout layout6;
    public final LabelValueItemBinding innerBinding2;
    public final StyledAppCompatTextView text7;
    public final StyledAppCompatTextView text8;

    /**
     * Nineteen arguments mixing six LinearLayouts, text views, a check box, two inner bindings and
     * an m_2. Same-typed neighbours such as layout4 and layout5, or text2 through text6, can be
     * swapped without a compile error. Follow this exact order.
     */
    public CheckBoxFormBinding(
        LinearLayout rootLayout,
        LinearLayout layout1,
        LinearLayout layout2,
        StyledAppCompatCheckBox checkBox,
        LinearLayout layout3,
        StyledAppCompatTextView text1,
        LinearLayout layout4,
        LinearLayout layout5,
        LabelValueItemBinding innerBinding1,
        StyledAppCompatTextView text2,
        StyledAppCompatTextView text3,
        StyledAppCompatTextView text4,
        StyledAppCompatTextView text5,
        StyledAppCompatTextView text6,
        m_2 progressHelper,
        LinearLayout layout6,
        LabelValueItemBinding innerBinding2,
        StyledAppCompatTextView text7,
        StyledAppCompatTextView text8
    ) {
        this.rootLayout = rootLayout;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.checkBox = checkBox;
        this.layout3 = layout3;
        this.text1 = text1;
        this.layout4 = layout4;
        this.layout5 = layout5;
        this.innerBinding1 = innerBinding1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
        this.progressHelper = progressHelper;
        this.layout6 = layout6;
        this.innerBinding2 = innerBinding2;
        this.text7 = text7;
        this.text8 = text8;
    }

    /**
     * Returns the outer LinearLayout, not any inner binding's root.
     */
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
