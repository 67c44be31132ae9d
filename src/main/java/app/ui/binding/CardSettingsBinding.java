/*
 * Binds a card layout rooted at a StyledMaterialCardView to its buttons and text views. The static
 * bind method looks up ten required children by resource id in a fixed order, then either passes
 * them to the constructor or throws naming the first id it could not find. The constructor stores
 * each view in a generic field and then copies it into a descriptive alias, so bind's local names
 * and the alias fields line up one to one.
 */
package app.ui.binding;

import android.view.View;

import app.resources.ResourceIds;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

public final class CardSettingsBinding implements ViewBinding {
    public final StyledMaterialCardView root;
    public final StyledGradientButton gradientButton;
    public final StyledAppCompatTextView text1;
    public final StyledAppCompatTextView text2;
    public final StyledAppCompatTextView text3;
    public final StyledAppCompatTextView text4;
    public final StyledAppCompatTextView text5;
    public final StyledMaterialButton button;
    public final StyledAppCompatTextView text6;
    public final StyledAppCompatTextView text7;
    public final StyledAppCompatTextView text8;

    /*
     * Other names of the same views.
     */
    public final StyledGradientButton actionButton;
    public final StyledAppCompatTextView description;
    public final StyledAppCompatTextView firstOption;
    public final StyledAppCompatTextView labelFirstOption;
    public final StyledAppCompatTextView labelSecondOption;
    public final StyledAppCompatTextView labelThirdOption;
    public final StyledMaterialButton moreButton;
    public final StyledAppCompatTextView productName;
    public final StyledAppCompatTextView secondOption;
    public final StyledAppCompatTextView thirdOption;

    /**
     * Arguments arrive in the order bind passes them: description becomes text1, the three option
     * labels become text3 to text5, and productName becomes text6.
     */
    public CardSettingsBinding(StyledMaterialCardView root, StyledGradientButton gradientButton, StyledAppCompatTextView text1, StyledAppCompatTextView text2, StyledAppCompatTextView text3, StyledAppCompatTextView text4, StyledAppCompatTextView text5, StyledMaterialButton button, StyledAppCompatTextView text6, StyledAppCompatTextView text7, StyledAppCompatTextView text8) {
        this.root = root;
        this.gradientButton = gradientButton;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.button = button;
        this.text6 = text6;
        this.text7 = text7;
        this.text8 = text8;
        // Each alias is copied from its just-assigned field; for example moreButton and button
        // name the same StyledMaterialButton.
        this.actionButton = this.gradientButton;
        this.description = this.text1;
        this.firstOption = this.text2;
        this.labelFirstOption = this.text3;
        this.labelSecondOption = this.text4;
        this.labelThirdOption = this.text5;
        this.moreButton = this.button;
        this.productName = this.text6;
        this.secondOption = this.text7;
        this.thirdOption = this.text8;
    }

    // Throws with the resource name of the first required child view that is missing.
    public static CardSettingsBinding bind(View rootView) {
        // id always holds the resource id currently being looked up, so after a break it still
        // names the view that was missing.
        int id;
        // Every null lookup breaks out of this labelled block to the error path below. Control
        // reaches the return only when all ten views are found.
        missingId: {
            id = ResourceIds.actionButton;
            // The cast assumes the layout declares this id on a StyledGradientButton. A found view
            // of another class raises ClassCastException rather than the missing-view error.
            StyledGradientButton actionButton = (StyledGradientButton) ViewFinder.findChildViewById(id, rootView);
            if (actionButton == null) {
                break missingId;
            }
            id = ResourceIds.description;
            StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (description == null) {
                break missingId;
            }
            id = ResourceIds.firstOption;
            StyledAppCompatTextView firstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (firstOption == null) {
                break missingId;
            }
            id = ResourceIds.labelFirstOption;
            StyledAppCompatTextView labelFirstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelFirstOption == null) {
                break missingId;
            }
            id = ResourceIds.labelSecondOption;
            StyledAppCompatTextView labelSecondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelSecondOption == null) {
                break missingId;
            }
            id = ResourceIds.labelThirdOption;
            StyledAppCompatTextView labelThirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (labelThirdOption == null) {
                break missingId;
            }
            id = ResourceIds.moreButton;
            StyledMaterialButton moreButton = (StyledMaterialButton) ViewFinder.findChildViewById(id, rootView);
            if (moreButton == null) {
                break missingId;
            }
            // Worked case: if the seven lookups above succeed and productName is absent, the break
            // fires with id equal to ResourceIds.productName, and the message names that resource.
            id = ResourceIds.productName;
            StyledAppCompatTextView productName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (productName == null) {
                break missingId;
            }
            id = ResourceIds.secondOption;
            StyledAppCompatTextView secondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (secondOption == null) {
                break missingId;
            }
            id = ResourceIds.thirdOption;
            StyledAppCompatTextView thirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootView);
            if (thirdOption == null) {
                break missingId;
            }
            // rootView itself is cast to StyledMaterialCardView and becomes root, so this layout's
            // top-level element must be of that class.
            return new CardSettingsBinding((StyledMaterialCardView) rootView, actionButton, description, firstOption, labelFirstOption, labelSecondOption, labelThirdOption, moreButton, productName, secondOption, thirdOption);
        }
        // getResourceName turns the numeric id into its full resource name for the message; this
        // runs only on the failure path.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here instead of returning null means callers never receive a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
