/*
 * Inflates the credit calculator result layout and gathers its root plus eleven child views into a
 * LinearTextGridPanel, exposed as the single binding field. The constructor looks up the child
 * views by resource id in a fixed order, each lookup nested inside the previous null check, and
 * builds the panel only when every lookup succeeds. If any view is absent, it throws a
 * NullPointerException naming the first missing id, so the layout and this class must change
 * together.
 */
package com.valritix.mbcphone.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.LinearTextGridPanel;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import util.ViewFinder;

public final class CreditCalculatorResultBinding {

    /**
     * Assigned only after every required view is found; otherwise the constructor throws, so a
     * constructed instance never holds a partial binding.
     */
    public final LinearTextGridPanel binding;

    public CreditCalculatorResultBinding(ViewGroup viewGroup) {
        // Inflated against the parent so layout params resolve, but with attachToRoot false, so
        // the caller must still add the root to a container itself.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.credit_calculator_result_layout, viewGroup, false);
        // id always holds the resource id of the lookup in progress, so the message at the end
        // names the exact view that failed; for example, a missing labelThirdOption leaves id at
        // ResourceIds.labelThirdOption when the checks fall through.
        int id = ResourceIds.commissionsContainer;
        LinearLayout commissionsContainer = (LinearLayout) ViewFinder.findChildViewById(id, root);
        if (commissionsContainer != null) {
            id = ResourceIds.description;
            StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (description != null) {
                id = ResourceIds.fifthOption;
                StyledAppCompatTextView fifthOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                if (fifthOption != null) {
                    id = ResourceIds.firstOption;
                    StyledAppCompatTextView firstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                    if (firstOption != null) {
                        id = ResourceIds.fourthOption;
                        StyledAppCompatTextView fourthOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                        if (fourthOption != null) {
                            id = ResourceIds.labelFifthOption;
                            StyledAppCompatTextView labelFifthOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                            if (labelFifthOption != null) {
                                id = ResourceIds.labelFourthOption;
                                StyledAppCompatTextView labelFourthOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                                if (labelFourthOption != null) {
                                    id = ResourceIds.labelThirdOption;
                                    StyledAppCompatTextView labelThirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                                    if (labelThirdOption != null) {
                                        id = ResourceIds.productName;
                                        StyledAppCompatTextView productName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                                        if (productName != null) {
                                            id = ResourceIds.secondOption;
                                            StyledAppCompatTextView secondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                                            if (secondOption != null) {
                                                id = ResourceIds.thirdOption;
                                                StyledAppCompatTextView thirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                                                if (thirdOption != null) {
                                                    // The root is cast to LinearLayout, so the layout's
                                                    // top element must be one; the remaining arguments
                                                    // follow the lookup order above.
                                                    this.binding = new LinearTextGridPanel((LinearLayout) root, commissionsContainer, description, fifthOption, firstOption, fourthOption, labelFifthOption, labelFourthOption, labelThirdOption, productName, secondOption, thirdOption);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
