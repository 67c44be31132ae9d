/*
 * Stores the views of a layout rooted in a ConstraintLayout: one LinearLayout, nine
 * StyledAppCompatTextViews and one MultiRoleBinding. The constructor assigns each argument to the
 * field of the same name, and getRoot returns the rootView field. Nothing in the class looks views
 * up or checks them, so null or mismatched arguments are stored as given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

/**
 * The binding of reissue_corp_card_petition_view_layout, the corporate card reissue petition
 * preview: the actions container, text labels and the main action button in a MultiRoleBinding.
 */
public final class ReissueCorpCardPetitionViewLayoutBinding implements ViewBinding {

    /**
     * The root is held only under rootView. This class has no separate root field, and getRoot
     * returns this one as a plain View.
     */
    public final ConstraintLayout rootView;
    public final LinearLayout actionsContainer;
    public final StyledAppCompatTextView cardAccount;
    public final StyledAppCompatTextView cardType;
    public final StyledAppCompatTextView dateAndNumber;
    public final StyledAppCompatTextView embossedName;
    /**
     * The one field not typed as a view. The given MultiRoleBinding is stored as is, with no cast.
     */
    public final MultiRoleBinding mainActionBtn;
    public final StyledAppCompatTextView reasonDescription;
    public final StyledAppCompatTextView reasonDescriptionLabel;
    public final StyledAppCompatTextView reissueReason;
    public final StyledAppCompatTextView status;
    public final StyledAppCompatTextView title;

    /**
     * Parameters share names with the fields, but nine of them are StyledAppCompatTextView. A swap
     * among those at a call site would compile and put, for example, the status view into title.
     */
    public ReissueCorpCardPetitionViewLayoutBinding(ConstraintLayout rootView, LinearLayout actionsContainer, StyledAppCompatTextView cardAccount,
                           StyledAppCompatTextView cardType, StyledAppCompatTextView dateAndNumber,
                           StyledAppCompatTextView embossedName, MultiRoleBinding mainActionBtn,
                           StyledAppCompatTextView reasonDescription, StyledAppCompatTextView reasonDescriptionLabel,
                           StyledAppCompatTextView reissueReason, StyledAppCompatTextView status,
                           StyledAppCompatTextView title) {
        this.rootView = rootView;
        this.actionsContainer = actionsContainer;
        this.cardAccount = cardAccount;
        this.cardType = cardType;
        this.dateAndNumber = dateAndNumber;
        this.embossedName = embossedName;
        this.mainActionBtn = mainActionBtn;
        this.reasonDescription = reasonDescription;
        this.reasonDescriptionLabel = reasonDescriptionLabel;
        this.reissueReason = reissueReason;
        this.status = status;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
