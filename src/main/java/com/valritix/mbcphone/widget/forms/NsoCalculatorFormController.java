/*
 * Runs the NSO calculator form inside a fragment. The constructor reads the investment offer and
 * either a saved petition or a currency code from the fragment arguments. When no petition was
 * saved, it builds a fresh one from the offer. drawForm builds the form once through the builder,
 * wires the action button to the calculate handler, and keeps the button positioned through layout
 * and scroll listeners. On calculate, the validated form data is copied into the petition, stored
 * back into the arguments, and passed with the offer to the host activity's result step. The load
 * and save-state callbacks do nothing.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.InvestmentPetitionFormActivity;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.Keyboard;

public class NsoCalculatorFormController implements IDocumentFormController {
    private final DefaultFragment context;
    private NsoCalculatorEditFormBuilder formBuilder;
    private IssueNsoPetition petition;
    private final InvestmentOffer offer;

    private long actionsLastClickTime;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    public NsoCalculatorFormController(DefaultFragment context) {
        this.context = context;
        offer = context.requireArguments().getParcelable("InvestmentOffer");
        // A missing offer is a hard precondition, so construction fails before any petition is
        // created.
        if (offer == null) throw new IllegalStateException("InvestmentOffer required for this fragment");

        // A petition saved under "Document" by an earlier calculate click is reused, so the
        // entered data survives returning to this step. The currency code is required only when no
        // such petition exists.
        petition = context.requireArguments().getParcelable("Document");
        if (petition == null) {
            String currencyIsoCode = context.requireArguments().getString("CURRENCY_CODE", null);
            if (currencyIsoCode == null) throw new IllegalStateException("Currency ISO code required for this fragment");
            petition = new IssueNsoPetition();
            petition.setValueByFieldName("CurrCodeISO", currencyIsoCode);
            petition.setValueByFieldName("ProductId", offer.getId());
            petition.setValueByFieldName("ProductName", offer.getProductName());
            petition.setValueByFieldName("ProductDesc", offer.getProductDesc());
            petition.setValueByFieldName("PlacementPeriodEditable", offer.isPlacementPeriodEditing());
            petition.setValueByFieldName("CommentAllowed", offer.isCommentByClient());
            petition.setValueByFieldName("EarlyTermination", offer.isHasEarlyTermination() ? "1" : "0");
            petition.setValueByFieldName("Autoprolongation", offer.isHasAutoProlongation() ? "1" : "0");
            petition.setValueByFieldName("Prolongation", offer.isHasProlongation() ? "1" : "0");
        }
        // Rate and expected income are cleared on every construction, including when a saved
        // petition is reused, so a previous calculation's results never appear in the form.
        petition.setValueByFieldName("InterestRate", "");
        petition.setValueByFieldName("ExpectedIncome", "");
    }

    /*
     * EVENT'S Listeners
     * */
    private void onCalculateClick(View view) { // R.id.actionButton:
        // Prevent multiple clicks
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) return;
        // The timestamp is taken before validation, so a click that fails checkControls also
        // blocks clicks for a second. For example, after a click at 5000 ms, a tap at 5400 ms
        // returns early.
        actionsLastClickTime = SystemClock.elapsedRealtime();

        // The host must be InvestmentPetitionFormActivity for this cast to succeed. A fragment
        // without an activity drops the click.
        InvestmentPetitionFormActivity activity = (InvestmentPetitionFormActivity) context.getActivity();
        if (activity == null) return;

        if (formBuilder.getFieldsListener().checkControls()) {
            Keyboard.hideKeyboardFromActivity(context.getActivity());
            // Form values go into the petition before it is stored in the arguments. A recreated
            // controller then picks up the edited petition in its constructor.
            formBuilder.syncStructureWithFormData(petition);
            context.requireArguments().putParcelable("Document", petition);

            Bundle args = new Bundle(2);
            args.putParcelable("Document", petition);
            args.putParcelable("InvestmentOffer", offer);
            args.putString("DocumentType", petition.getDocumentType());
            activity.showStep("STEP_CALCULATION_RESULT", args);
        }
    }

    /**
     * The global layout listener can fire after the fragment loses its context, and this check
     * turns such calls into no-ops.
     */
    private void adjustLayoutForKeyboard(View rootView, RecyclerView fieldsView, TextView actionButton, int buttonMarginBottom) {
        if (context.getContext() != null) {
            Keyboard.updateActionButtonPosition(rootView, fieldsView, actionButton, buttonMarginBottom);
        }
    }
    /*
     * Interface
     * */
    @Override
    public void drawForm() {
        // The builder survives repeated drawForm calls and builds the form only while it has no
        // view. Later calls only rewire the button and the listeners.
        if (formBuilder == null) {
            formBuilder = new NsoCalculatorEditFormBuilder();
        }

        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(petition, offer);
        }

        final TextView actionButton = context.get_View().findViewById(ResourceIds.actionButton);
        actionButton.setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.calculate));
        actionButton.setOnClickListener(this::onCalculateClick);

        final View rootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        final RecyclerView fieldsView = context.get_View().findViewById(ResourceIds.recyclerView);
        // The layout's original bottom margin is captured once and passed to every reposition call
        // as the baseline. The button must use RelativeLayout parameters for this cast to succeed.
        final int buttonMarginBottom = ((RelativeLayout.LayoutParams) actionButton.getLayoutParams()).bottomMargin;
        // Each drawForm call removes the layout and scroll listener of the earlier call before it
        // adds its own, so repeated calls do not stack listeners.
        if (keyboardLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            fieldsView.removeOnScrollListener(keyboardScrollListener);
        }
        // This runs on every global layout pass of the activity root, not only when the keyboard
        // appears.
        keyboardLayoutListener = () -> adjustLayoutForKeyboard(rootView, fieldsView, actionButton, buttonMarginBottom);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        // This looks up the same view as fieldsView. The scroll callback repositions the button
        // using the RecyclerView that the callback itself supplies.
        RecyclerView rv = context.get_View().findViewById(ResourceIds.recyclerView);
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.updateActionButtonPosition(rootView, recyclerView, actionButton, buttonMarginBottom);
            }
        };
        rv.addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {/* none */}

    @Override
    public void onLoadDocumentFailed(Bundle args) {/* none */}

    @Override
    public void saveState(Bundle outState) {/* none */}

    /**
     * These static forwarders let other classes reach the private handlers by passing the
     * controller as the first argument.
     */
    public static void adjustLayoutForKeyboard(NsoCalculatorFormController controller, View rootView, RecyclerView fieldsView, TextView actionButton, int buttonMarginBottom) {
        controller.adjustLayoutForKeyboard(rootView, fieldsView, actionButton, buttonMarginBottom);
    }

    public static void onCalculateClick(NsoCalculatorFormController target, View view) {
        target.onCalculateClick(view);
    }
}
