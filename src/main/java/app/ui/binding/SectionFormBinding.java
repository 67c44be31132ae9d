package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.m_2;

/**
 * Section form whose fields run in the same order as the constructor arguments.
 */
public final class SectionFormBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout layout1;
    public final LinearLayout layout2;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final m_2 progressHelper;
    public final LinearLayout layout3;
    public final LinearLayout layout4;
    public final StyledAppCompatTextView text5;
    public final StyledAppCompatTextView text6;

    /**
     * Four text arguments precede the m_2 and two more follow layout4. Same-typed runs can be
     * swapped unnoticed.
     */
    public SectionFormBinding(
        LinearLayout rootLayout,
        LinearLayout layout1,
        LinearLayout layout2,
        StyledAppCompatTextView text1,
        StyledAppCompatTextView text2,
        StyledAppCompatTextView text3,
        StyledAppCompatTextView text4,
        m_2 progressHelper,
        LinearLayout layout3,
        LinearLayout layout4,
        StyledAppCompatTextView text5,
        StyledAppCompatTextView text6
    ) {
        this.rootLayout = rootLayout;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.progressHelper = progressHelper;
        this.layout3 = layout3;
        this.layout4 = layout4;
        this.text5 = text5;
        this.text6 = text6;
    }

    /**
     * Returns rootLayout, the first argument.
     */
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
