package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.firebase.messaging.MultiRoleBinding;

/**
 * The binding of reissue_corp_card_petition_view_layout, the corporate card reissue petition
 * preview: a header row, text labels and one MultiRoleBinding.
 */
public final class ReissueCorpCardPetitionViewLayoutBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final LinearLayout headerRow;
    public final StyledAppCompatTextView titleText;
    public final StyledAppCompatTextView subtitleText;
    public final StyledAppCompatTextView label1;
    public final StyledAppCompatTextView label2;
    public final MultiRoleBinding pinPad;
    public final StyledAppCompatTextView label3;
    public final StyledAppCompatTextView label4;
    public final StyledAppCompatTextView label5;
    public final StyledAppCompatTextView label6;
    public final StyledAppCompatTextView label7;

    /*
     * Other names of the same views.
     */
    public final LinearLayout actionsContainer;
    public final StyledAppCompatTextView cardAccount;
    public final StyledAppCompatTextView cardType;
    public final StyledAppCompatTextView dateAndNumber;
    public final StyledAppCompatTextView embossedName;
    public final MultiRoleBinding mainActionBtn;
    public final StyledAppCompatTextView reasonDescription;
    public final StyledAppCompatTextView reasonDescriptionLabel;
    public final StyledAppCompatTextView reissueReason;
    public final ConstraintLayout rootView;
    public final StyledAppCompatTextView status;
    public final StyledAppCompatTextView title;

    /**
     * Stored by position. For example, confirmButton becomes pinPad and progressBar becomes
     * label7, even though it is typed as a text view.
     */
    public ReissueCorpCardPetitionViewLayoutBinding(ConstraintLayout root, LinearLayout detailHeader, StyledAppCompatTextView detailTitle,
                           StyledAppCompatTextView detailSubtitle, StyledAppCompatTextView infoLabel1,
                           StyledAppCompatTextView infoValue1, MultiRoleBinding confirmButton,
                           StyledAppCompatTextView signLabel, StyledAppCompatTextView signValue,
                           StyledAppCompatTextView deliveryLabel, StyledAppCompatTextView deliveryValue,
                           StyledAppCompatTextView progressBar) {
        // label1 to label7 take, in order, infoLabel1, infoValue1, signLabel, signValue,
        // deliveryLabel, deliveryValue and progressBar.
        this.root = root;
        this.headerRow = detailHeader;
        this.titleText = detailTitle;
        this.subtitleText = detailSubtitle;
        this.label1 = infoLabel1;
        this.label2 = infoValue1;
        this.pinPad = confirmButton;
        this.label3 = signLabel;
        this.label4 = signValue;
        this.label5 = deliveryLabel;
        this.label6 = deliveryValue;
        this.label7 = progressBar;
        this.actionsContainer = this.headerRow;
        this.cardAccount = this.titleText;
        this.cardType = this.subtitleText;
        this.dateAndNumber = this.label1;
        this.embossedName = this.label2;
        this.mainActionBtn = this.pinPad;
        this.reasonDescription = this.label3;
        this.reasonDescriptionLabel = this.label4;
        this.reissueReason = this.label5;
        this.rootView = this.root;
        this.status = this.label6;
        this.title = this.label7;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
