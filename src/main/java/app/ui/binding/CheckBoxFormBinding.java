package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatCheckBox;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

/**
 * Gives a LinearLayout-rooted form as public final fields: six inner layouts, a check box, eight
 * styled text views, two LabelValueItemBinding objects and a MultiRoleBinding. Each of the
 * eighteen members other than the root is stored twice, once under a numbered name and once under
 * a descriptive one. The constructor is the only place either name is set, so both always hold the
 * same reference. getRoot returns the root layout.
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
    /**
     * innerBinding1 and innerBinding2 share the type LabelValueItemBinding, so swapping them at a
     * call site still compiles and exchanges what fio and phone refer to.
     */
    public final LabelValueItemBinding innerBinding1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final StyledAppCompatTextView text5;
    public final StyledAppCompatTextView text6;
    public final MultiRoleBinding progressHelper;
    public final LinearLayout layout6;
    public final LabelValueItemBinding innerBinding2;
    public final StyledAppCompatTextView text7;
    public final StyledAppCompatTextView text8;

    /*
     * The same views under the names of their ids in issue_credit_petition_view_layout, which
     * IssueCreditPetitionViewHolder reads them by.
     */
    public final LinearLayout actionsContainer;
    public final LinearLayout attributesContainer;
    /**
     * checkbox differs from checkBox only in the case of one letter. Java treats them as two
     * separate fields, and both hold the same check box.
     */
    public final StyledAppCompatCheckBox checkbox;
    public final LinearLayout commonDocsContainer;
    public final StyledAppCompatTextView dateAndNumber;
    public final LinearLayout detailsContainer;
    public final LinearLayout finDocsContainer;
    public final LabelValueItemBinding fio;
    public final StyledAppCompatTextView infoText;
    public final StyledAppCompatTextView labelAttributesContainer;
    public final StyledAppCompatTextView labelCommonDocsContainer;
    public final StyledAppCompatTextView labelFinDocsContainer;
    public final StyledAppCompatTextView labelOtherCreditOrgsInfo;
    public final MultiRoleBinding mainActionBtn;
    public final LinearLayout otherCreditOrgsInfoContainer;
    public final LabelValueItemBinding phone;
    public final StyledAppCompatTextView status;
    public final StyledAppCompatTextView title;

    /**
     * Nineteen arguments mixing six LinearLayouts, text views, a check box, two inner bindings and
     * a MultiRoleBinding. Same-typed neighbours such as layout4 and layout5, or text2 through text6, can be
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
        MultiRoleBinding progressHelper,
        LinearLayout layout6,
        LabelValueItemBinding innerBinding2,
        StyledAppCompatTextView text7,
        StyledAppCompatTextView text8
    ) {
        // The numbered fields come first, straight from the parameters, and no argument is checked
        // for null.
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
        // The aliases read the parameters rather than the fields, so they get the same references
        // whatever order these lines are in. Their names run alphabetically and follow the
        // parameter order one to one: layout1 is actionsContainer, text1 is dateAndNumber, and so
        // on through text8 as title.
        this.actionsContainer = layout1;
        this.attributesContainer = layout2;
        this.checkbox = checkBox;
        this.commonDocsContainer = layout3;
        this.dateAndNumber = text1;
        this.detailsContainer = layout4;
        this.finDocsContainer = layout5;
        // fio and phone take the two LabelValueItemBinding parameters, innerBinding1 and
        // innerBinding2 in that order.
        this.fio = innerBinding1;
        this.infoText = text2;
        this.labelAttributesContainer = text3;
        this.labelCommonDocsContainer = text4;
        this.labelFinDocsContainer = text5;
        this.labelOtherCreditOrgsInfo = text6;
        // mainActionBtn is the same MultiRoleBinding object as progressHelper, so anything set
        // through one name is seen through the other.
        this.mainActionBtn = progressHelper;
        this.otherCreditOrgsInfoContainer = layout6;
        this.phone = innerBinding2;
        this.status = text7;
        this.title = text8;
    }

    @Override
    public View getRoot() {
        // Returns rootLayout, the only member that has no second name.
        return rootLayout;
    }
}
