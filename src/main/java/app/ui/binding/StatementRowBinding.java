/*
 * Holds the views of a statement row rooted at a LinearLayout: three nested LinearLayout lists and
 * thirteen styled text views. The constructor stores them in order, then copies each into a
 * descriptive alias, including rootLayout for root, so both names reach one object. getRoot
 * returns the outer LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import androidx.viewbinding.ViewBinding;

public final class StatementRowBinding implements ViewBinding {
    public final LinearLayout root;
    /**
     * layout1, layout2 and layout3 back attachmentsList, groundDocList and operationsList. They
     * split the text views into runs of four, eight and one.
     */
    public final LinearLayout layout1;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final LinearLayout layout2;
    /**
     * text5 to text11 back the seven label aliases, from labelAttachmentsList to
     * labelUniqueContractNumber, and text12 backs note.
     */
    public final StyledAppCompatTextView text5;
    public final StyledAppCompatTextView text6;
    public final StyledAppCompatTextView text7;
    public final StyledAppCompatTextView text8;
    public final StyledAppCompatTextView text9;
    public final StyledAppCompatTextView text10;
    public final StyledAppCompatTextView text11;
    public final StyledAppCompatTextView text12;
    public final LinearLayout layout3;
    public final StyledAppCompatTextView text13;

    /*
     * Other names of the same views.
     */
    public final LinearLayout attachmentsList;
    public final StyledAppCompatTextView dealName;
    public final StyledAppCompatTextView dealType;
    public final StyledAppCompatTextView grndDateOfRefund;
    public final StyledAppCompatTextView grndDocDate;
    public final LinearLayout groundDocList;
    public final StyledAppCompatTextView labelAttachmentsList;
    public final StyledAppCompatTextView labelDealName;
    public final StyledAppCompatTextView labelGrndDateOfRefund;
    public final StyledAppCompatTextView labelGrndDocDate;
    public final StyledAppCompatTextView labelGroundDocList;
    public final StyledAppCompatTextView labelOperationsList;
    public final StyledAppCompatTextView labelUniqueContractNumber;
    public final StyledAppCompatTextView note;
    public final LinearLayout operationsList;
    public final LinearLayout rootLayout;
    public final StyledAppCompatTextView uniqueContractNumber;

    /**
     * Parameter order is root, layout1, text1 to text4, layout2, text5 to text12, layout3, text13.
     * Same-typed neighbours swapped by a caller would still compile but show under the wrong
     * alias.
     */
    public StatementRowBinding(LinearLayout root, LinearLayout layout1, StyledAppCompatTextView text1, StyledAppCompatTextView text2, StyledAppCompatTextView text3, StyledAppCompatTextView text4, LinearLayout layout2, StyledAppCompatTextView text5, StyledAppCompatTextView text6, StyledAppCompatTextView text7, StyledAppCompatTextView text8, StyledAppCompatTextView text9, StyledAppCompatTextView text10, StyledAppCompatTextView text11, StyledAppCompatTextView text12, LinearLayout layout3, StyledAppCompatTextView text13) {
        this.root = root;
        this.layout1 = layout1;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.layout2 = layout2;
        this.text5 = text5;
        this.text6 = text6;
        this.text7 = text7;
        this.text8 = text8;
        this.text9 = text9;
        this.text10 = text10;
        this.text11 = text11;
        this.text12 = text12;
        this.layout3 = layout3;
        this.text13 = text13;
        // Aliases are assigned in alphabetical order, and each reads a field already stored above,
        // so these lines must follow the primary assignments.
        this.attachmentsList = this.layout1;
        this.dealName = this.text1;
        this.dealType = this.text2;
        // grndDateOfRefund and grndDocDate read text3 and text4, while their labels read text7 and
        // text8.
        this.grndDateOfRefund = this.text3;
        this.grndDocDate = this.text4;
        this.groundDocList = this.layout2;
        this.labelAttachmentsList = this.text5;
        this.labelDealName = this.text6;
        this.labelGrndDateOfRefund = this.text7;
        this.labelGrndDocDate = this.text8;
        this.labelGroundDocList = this.text9;
        this.labelOperationsList = this.text10;
        this.labelUniqueContractNumber = this.text11;
        this.note = this.text12;
        this.operationsList = this.layout3;
        // rootLayout is another name for root, the same view getRoot returns.
        this.rootLayout = this.root;
        // uniqueContractNumber reads text13, the last parameter, and its label is text11.
        this.uniqueContractNumber = this.text13;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
