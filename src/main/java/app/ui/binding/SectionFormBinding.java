/*
 * Holds a LinearLayout root, four more LinearLayouts, six styled text views and a
 * MultiRoleBinding. Ten of the eleven members besides the root also get a second, descriptive
 * field name. Only the constructor sets these fields, so each alias always points at the same
 * object as its numbered field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

public final class SectionFormBinding implements ViewBinding {

    public final LinearLayout rootLayout;
    public final LinearLayout layout1;
    public final LinearLayout layout2;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    /**
     * progressHelper is the only non-root member without a second name, so it is reachable only
     * under this one.
     */
    public final MultiRoleBinding progressHelper;
    public final LinearLayout layout3;
    public final LinearLayout layout4;
    public final StyledAppCompatTextView text5;
    public final StyledAppCompatTextView text6;

    /*
     * Other names of the same views.
     */
    public final LinearLayout actionsContainer;
    public final LinearLayout additionalParamsContainer;
    public final StyledAppCompatTextView amount;
    public final StyledAppCompatTextView dateAndNumber;
    public final StyledAppCompatTextView labelAdditionalInfo;
    public final StyledAppCompatTextView labelOperationDataContainer;
    public final LinearLayout operationDataContainer;
    public final StyledAppCompatTextView payerInfoTv;
    public final LinearLayout paymentDetailsContainer;
    public final StyledAppCompatTextView status;

    /**
     * Four text arguments precede the MultiRoleBinding and two more follow layout4. Same-typed runs can be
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
        MultiRoleBinding progressHelper,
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
        // Up to labelOperationDataContainer the aliases track field order: layout1, layout2, then
        // text1 to text4.
        this.actionsContainer = this.layout1;
        this.additionalParamsContainer = this.layout2;
        this.amount = this.text1;
        this.dateAndNumber = this.text2;
        this.labelAdditionalInfo = this.text3;
        this.labelOperationDataContainer = this.text4;
        // From here the pairing leaves field order: operationDataContainer is layout3 and
        // paymentDetailsContainer is layout4, while status takes text5 and payerInfoTv takes
        // text6.
        this.operationDataContainer = this.layout3;
        this.payerInfoTv = this.text6;
        this.paymentDetailsContainer = this.layout4;
        this.status = this.text5;
    }

    @Override
    public View getRoot() {
        // Returns rootLayout, which has no alias, unlike the other four layouts.
        return rootLayout;
    }
}
