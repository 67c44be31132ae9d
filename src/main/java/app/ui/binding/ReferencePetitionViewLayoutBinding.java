package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.google.firebase.messaging.MultiRoleBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Holds the views of the reference petition preview.
 */
public final class ReferencePetitionViewLayoutBinding implements ViewBinding {
    public final LinearLayout root;
    public final LabelValueItemBinding accounts;
    public final LinearLayout actionsContainer;
    public final LabelValueItemBinding additionalInfo;
    public final LinearLayout attachments;
    public final StyledAppCompatTextView attachmentsHeader;
    public final LinearLayout bankDetails;
    public final StyledAppCompatTextView bankDetailsHeader;
    public final LabelValueItemBinding branchBic;
    public final LabelValueItemBinding branchName;
    public final StyledAppCompatTextView dateAndNumber;
    public final LabelValueItemBinding deliveryMethod;
    public final LabelValueItemBinding deliveryPlace;
    public final LabelValueItemBinding description;
    public final LabelValueItemBinding executionCost;
    public final LabelValueItemBinding executionDate;
    public final LabelValueItemBinding executionTerm;
    public final LabelValueItemBinding executor;
    public final MultiRoleBinding mainActionBtn;
    public final LabelValueItemBinding period;
    public final LinearLayout requisites;
    public final StyledAppCompatTextView status;
    public final StyledAppCompatTextView title;

    /*
     * Other names of the same views.
     */
    public final LinearLayout rootView;

    public ReferencePetitionViewLayoutBinding(LinearLayout root, LabelValueItemBinding accounts, LinearLayout actionsContainer, LabelValueItemBinding additionalInfo, LinearLayout attachments, StyledAppCompatTextView attachmentsHeader, LinearLayout bankDetails, StyledAppCompatTextView bankDetailsHeader, LabelValueItemBinding branchBic, LabelValueItemBinding branchName, StyledAppCompatTextView dateAndNumber, LabelValueItemBinding deliveryMethod, LabelValueItemBinding deliveryPlace, LabelValueItemBinding description, LabelValueItemBinding executionCost, LabelValueItemBinding executionDate, LabelValueItemBinding executionTerm, LabelValueItemBinding executor, MultiRoleBinding mainActionBtn, LabelValueItemBinding period, LinearLayout requisites, StyledAppCompatTextView status, StyledAppCompatTextView title) {
        this.root = root;
        this.accounts = accounts;
        this.actionsContainer = actionsContainer;
        this.additionalInfo = additionalInfo;
        this.attachments = attachments;
        this.attachmentsHeader = attachmentsHeader;
        this.bankDetails = bankDetails;
        this.bankDetailsHeader = bankDetailsHeader;
        this.branchBic = branchBic;
        this.branchName = branchName;
        this.dateAndNumber = dateAndNumber;
        this.deliveryMethod = deliveryMethod;
        this.deliveryPlace = deliveryPlace;
        this.description = description;
        this.executionCost = executionCost;
        this.executionDate = executionDate;
        this.executionTerm = executionTerm;
        this.executor = executor;
        this.mainActionBtn = mainActionBtn;
        this.period = period;
        this.requisites = requisites;
        this.status = status;
        this.title = title;
        this.rootView = this.root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
