/*
 * Drives the deposit-calculator step of an investment petition. The constructor builds a new
 * IssueDepositPetition from the offer and currency code, or reuses one passed in the arguments.
 * drawForm draws the petition's edit form through DepositCalculatorEditFormBuilder and wires the
 * action button. On click, the form is validated and copied into the petition, and the hosting
 * InvestmentPetitionFormActivity is asked to show "STEP_CALCULATION_RESULT". The constructor must
 * run first, since drawForm and the click handler share the petition and offer it sets. drawForm
 * may run repeatedly: it builds the form once but re-registers the keyboard listeners on every
 * call.
 */
package com.valritix.mbcphone.widget.forms;

import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.InvestmentPetitionFormActivity;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.Keyboard;

public class DepositCalculatorFormController implements IDocumentFormController {

    private final DefaultFragment context;
    private final InvestmentOffer offer;
    private IssueDepositPetition petition;
    private DepositCalculatorEditFormBuilder formBuilder;
    /**
     * Elapsed-realtime stamp of the last accepted calculate click; starts at 0 and drives the
     * one-second click lock.
     */
    private long actionsLastClickTime;
    /**
     * Both listeners are kept so the next drawForm call can unregister them before adding new
     * ones; they are null until drawForm first runs.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    public DepositCalculatorFormController(DefaultFragment context) {
        this.context = context;
        // The offer, and for a new petition also the currency code, are mandatory arguments; their
        // absence throws IllegalStateException from the constructor.
        offer = context.requireArguments().getParcelable("InvestmentOffer");
        if (offer == null) throw new IllegalStateException("InvestmentOffer required for this fragment");
        // A petition under "Document" is reused as is; onCalculateClicked writes the current
        // petition back under this key, so a recreated controller resumes it instead of starting a
        // fresh one.
        petition = context.requireArguments().getParcelable("Document");
        if (petition == null) {
            // fresh document
            String currencyCode = context.requireArguments()
                    .getString("CURRENCY_CODE", null);
            if (currencyCode == null) throw new IllegalStateException("Currency ISO code required for this fragment");
            petition = new IssueDepositPetition();
            petition.setValueByFieldName("CurrCodeISO", currencyCode);
            petition.setValueByFieldName("ProductId", offer.getId());
            petition.setValueByFieldName("ProductName", offer.getProductName());
            petition.setValueByFieldName("ProductDesc", offer.getProductDesc());
            petition.setValueByFieldName("PlacementPeriodEditable", offer.isPlacementPeriodEditing());
            petition.setValueByFieldName("CommentAllowed", offer.isCommentByClient());
            // The five feature flags are stored as "1"/"0" strings, while PlacementPeriodEditable
            // and CommentAllowed take the offer's booleans directly.
            petition.setValueByFieldName("Replenishment", offer.isHasReplenishment() ? "1" : "0");
            petition.setValueByFieldName("PartialWithdrawal", offer.isHasPartialWithdrawal() ? "1" : "0");
            petition.setValueByFieldName("EarlyTermination", offer.isHasEarlyTermination() ? "1" : "0");
            petition.setValueByFieldName("Autoprolongation", offer.isHasAutoProlongation() ? "1" : "0");
            petition.setValueByFieldName("Prolongation", offer.isHasProlongation() ? "1" : "0");
        }
        // Runs for new and reused petitions alike, so any earlier calculated rate and income are
        // blanked each time the controller is constructed.
        petition.setValueByFieldName("InterestRate", "");
        petition.setValueByFieldName("ExpectedIncome", "");
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
    }

    @Override
    public void onLoadDocumentFailed(Bundle bundle) {
    }

    @Override
    public void drawForm() {
        if (formBuilder == null) {
            formBuilder = new DepositCalculatorEditFormBuilder();
        }
        // The form is built only once per form view; later calls go straight to rewiring the
        // button and listeners.
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(petition, offer);
        }
        final TextView actionsButton = (TextView) context.get_View().findViewById(ResourceIds.actionButton);
        actionsButton.setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.calculate));
        // setup click listener
        actionsButton.setOnClickListener(this::onCalculateClicked);
        // setup button pos
        final View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        final RecyclerView view = (RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView);
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams)actionsButton.getLayoutParams()).bottomMargin;
        // Global layout fires when the keyboard opens or closes; the button is repositioned each
        // time using its original bottom margin. drawForm runs on every start, so the listeners of
        // an earlier call are removed first.
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            view.removeOnScrollListener(keyboardScrollListener);
        }
        // Goes through the instance method, which does nothing once the fragment has no context;
        // the scroll listener below calls Keyboard directly.
        keyboardLayoutListener = () -> adjustButtonForKeyboard(activityRootView, view, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView)).addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public void saveState(Bundle outState) {
    }

    private void onCalculateClicked(final View view) {
        long actualTime = SystemClock.elapsedRealtime();
        // One-second lock: with the last accepted click at 5000 ms, a click at 5600 ms (600 ms
        // later) is ignored and one at 6100 ms is accepted.
        if (actualTime - actionsLastClickTime < 1000L) {
            return;
        }
        // Stamped before the activity and field checks, so even a click that fails validation
        // starts a new lock window.
        actionsLastClickTime = actualTime;
        InvestmentPetitionFormActivity activity =
                (InvestmentPetitionFormActivity) context.getActivity();
        // The activity is null once the fragment is detached; the cast assumes the host is an
        // InvestmentPetitionFormActivity.
        if (activity == null) return;
        // When the field check fails, the petition is not synced and no step is shown.
        if (formBuilder.getFieldsListener().checkControls()) {
            // hide keyboard
            Keyboard.clearFocusAndHideKeyboard(context.getActivity());
            // Form values are copied into the petition before it is stored and passed on, so both
            // the arguments and the result step see the entered data.
            formBuilder.syncStructureWithFormData(petition);
            context.requireArguments().putParcelable("Document", petition);
            Bundle extras = new Bundle(2);
            extras.putParcelable("Document", petition);
            extras.putParcelable("InvestmentOffer", offer);
            extras.putString("DocumentType", petition.getDocumentType());
            activity.showStep("STEP_CALCULATION_RESULT", extras);
        }
    }

    private void adjustButtonForKeyboard(View rootView, RecyclerView recyclerView, TextView actionsButton, int buttonBottomMargin) {
        // Guards layout callbacks that arrive after the fragment has lost its context.
        if (context.getContext() == null) return;
        Keyboard.positionBelowKeyboardInList(rootView, recyclerView, actionsButton, buttonBottomMargin);
    }

    /**
     * Static forwarders let outside code run the private handlers on a given controller.
     */
    public static void adjustButtonForKeyboard(DepositCalculatorFormController controller, View rootView, RecyclerView recyclerView, TextView actionsButton, int buttonBottomMargin) {
        controller.adjustButtonForKeyboard(rootView, recyclerView, actionsButton, buttonBottomMargin);
    }

    public static void onCalculateClicked(DepositCalculatorFormController target, View view) {
        target.onCalculateClicked(view);
    }
}
