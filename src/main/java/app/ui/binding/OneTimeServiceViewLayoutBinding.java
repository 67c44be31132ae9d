package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import viewbinding.ViewBinding;

/**
 * The binding of one_time_service_view_layout, the one-time service petition preview: LabelValueItemBinding
 * rows mixed with plain layouts and text. Four LabelValueItemBinding
 * parameters sit in a row-like order, and a mix-up among them is not caught at compile time.
 */
public final class OneTimeServiceViewLayoutBinding implements ViewBinding {
    public final LinearLayout root;
    public final LabelValueItemBinding accounts;
    public final LinearLayout actionsContainer;
    public final LinearLayout attachments;
    public final StyledAppCompatTextView attachmentsHeader;
    public final LabelValueItemBinding executorPhone;
    public final LabelValueItemBinding executorName;
    public final StyledAppCompatTextView dateAndNumber;
    public final LabelValueItemBinding description;
    public final com.google.firebase.messaging.MultiRoleBinding mainActionBtn;
    public final LinearLayout requisites;
    public final StyledAppCompatTextView status;
    public final StyledAppCompatTextView title;

    /**
     * The parameter order follows the field declaration order, including attachmentsHeader falling between
     * attachments and executorPhone.
     */
    public OneTimeServiceViewLayoutBinding(
            LinearLayout root,
            LabelValueItemBinding accounts,
            LinearLayout actionsContainer,
            LinearLayout attachments,
            StyledAppCompatTextView attachmentsHeader,
            LabelValueItemBinding executorPhone,
            LabelValueItemBinding executorName,
            StyledAppCompatTextView dateAndNumber,
            LabelValueItemBinding description,
            com.google.firebase.messaging.MultiRoleBinding mainActionBtn,
            LinearLayout requisites,
            StyledAppCompatTextView status,
            StyledAppCompatTextView title
    ) {
        this.root = root;
        this.accounts = accounts;
        this.actionsContainer = actionsContainer;
        this.attachments = attachments;
        this.attachmentsHeader = attachmentsHeader;
        this.executorPhone = executorPhone;
        this.executorName = executorName;
        this.dateAndNumber = dateAndNumber;
        this.description = description;
        this.mainActionBtn = mainActionBtn;
        this.requisites = requisites;
        this.status = status;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
