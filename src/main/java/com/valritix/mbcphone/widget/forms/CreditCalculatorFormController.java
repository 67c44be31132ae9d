/*
 * Runs the first step of a credit petition. It makes sure a credit offer is present, builds the
 * calculator form from the petition and that offer, and on a valid click passes both to the
 * calculation-result step. The constructor restores state from the saved bundle, or else from the
 * fragment arguments. drawForm either starts an offer load behind a cancellable progress dialog or
 * builds the form, then wires the action button and the keyboard listeners. The RequestListener
 * callbacks set the two FormState flags and hide progress, then either build the form or show a
 * warning whose dismissal finishes the activity.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.RequestListener;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.CreditPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;

public class CreditCalculatorFormController implements IDocumentFormController, RequestListener,
        CreditCalculatorFieldsListener.FormFillListener {

    /**
     * Created in the constructor with no view; getFormView stays null until buildForm sets it,
     * which is how drawForm knows whether the form still needs building.
     */
    private final CreditCalculatorEditFormBuilder formBuilder;
    /**
     * The parcelled flags are restored here, but the constructor then overwrites both from whether
     * an offer is present.
     */
    private final FormState formState;
    private final String actionId;
    private final IssueCreditPetition petition;
    /**
     * Not final because loadOffer clears it before a request and onRequestDone replaces it with
     * the loaded offer.
     */
    private CreditOffer offer;
    private final DefaultFragment context;
    /**
     * Elapsed-realtime of the last accepted action click, used to drop clicks less than a second
     * apart.
     */
    private long actionsLastClickTime;
    /**
     * Null until drawForm looks it up, which is why onFormFillStateChanged checks it first.
     */
    private TextView actionsButton;
    /**
     * Both listeners are kept in fields so a later drawForm call can detach the ones added before.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    /**
     * For each value the saved bundle wins only when it holds that key; otherwise the fragment
     * arguments are read, and ActionID falls back to "NEW". A missing petition throws after the
     * builder is created.
     */
    public CreditCalculatorFormController(@NonNull DefaultFragment context, @Nullable Bundle savedState) {
        this.context = context;
        formState = savedState != null && savedState.containsKey("FormState") ? savedState.getParcelable("FormState") : new FormState();
        actionId = savedState != null && savedState.containsKey("ActionID") ? savedState.getString("ActionID", "NEW") :
                context.requireArguments().getString("ActionID", "NEW");
        petition = savedState != null && savedState.containsKey("Document") ? savedState.getParcelable("Document") :
                context.requireArguments().getParcelable("Document");
        offer = savedState != null && savedState.containsKey("CreditOffer") ? savedState.getParcelable("CreditOffer") :
                context.requireArguments().getParcelable("CreditOffer");
        formBuilder = new CreditCalculatorEditFormBuilder();
        if (petition == null) {
            throw new IllegalStateException("IssueCreditPetition required for this fragment");
        }

        // If an offer came in with the bundle or arguments, both flags become true and drawForm
        // builds the form without a request.
        formState.isOfferLoaded = offer != null;
        formState.isOfferRequestDone = offer != null;
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {

    }

    @Override
    public void onLoadDocumentFailed(Bundle args) {
        // no-op
    }

    /**
     * The view must be set before buildForm. The petition is prepared against the offer first, and
     * this controller is passed in to receive fill-state changes.
     */
    private void buildForm() {
        formBuilder.setFormView(context.get_View());
        new IssueCreditPetitionDocumentHolder().setupDocumentForCalculatorForm(petition, offer);
        formBuilder.buildForm(petition, offer, this);
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Only isOfferLoaded decides readiness; isOfferRequestDone is not consulted.
     */
    private boolean isDataReady() {
        return formState.isOfferLoaded;
    }


    /**
     * A click within 1000 ms of the last accepted one is ignored: last at 5000, a click at 5600
     * returns, one at 6100 goes on. The time is stored before validation, so a click that then
     * fails checkControls still starts the window.
     */
    private void onActionButtonClick(View v) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        } else {
            actionsLastClickTime = SystemClock.elapsedRealtime();
        }

        // getActivity is null when the fragment is detached, and then nothing happens.
        CreditPetitionFormActivity cpfa = (CreditPetitionFormActivity)context.getActivity();
        if (cpfa == null) {
            return;
        }

        if (!formBuilder.getFieldsListener().checkControls()) {
            return;
        }

        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        // The form values are copied into the petition before it is stored, so both the arguments
        // and the next step get the edited data.
        formBuilder.syncStructureWithFormData(petition);
        // Writing back into the arguments means a fragment rebuilt from its arguments sees the
        // edited petition.
        context.requireArguments().putParcelable("Document", petition);

        Bundle args = new Bundle(3);
        args.putString("ActionID", actionId);
        args.putParcelable("Document", petition);
        args.putParcelable("CreditOffer", offer);

        cpfa.showStep("STEP_CALCULATION_RESULT", args);
    }

    /**
     * Skipped when the fragment has no context, i.e. it is not attached.
     */
    private void updateKeyboardOffset(View dummyViewToManipulate, RecyclerView recyclerView, int defaultViewOffset) {
        if (context.getContext() == null) {
            return;
        }
        Keyboard.positionBelowKeyboardInList(dummyViewToManipulate, recyclerView, actionsButton, defaultViewOffset);
    }

    /**
     * The bundle is not used; dismissing the load error closes the whole activity.
     */
    void onRequestFailedDismissed(Bundle savedState) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Cancelling the loading dialog likewise finishes the activity.
     */
    void onProgressCancelled(Bundle savedState) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Both flags and the offer are cleared, so isDataReady stays false until a result arrives. The
     * request arguments come from the petition's ProductId and CurrencyIsoCode fields.
     */
    private void loadOffer() {
        formState.isOfferLoaded = false;
        formState.isOfferRequestDone = false;

        offer = null;

        Bundle args = new Bundle();
        args.putString("BankRecordID", petition.getStringValueByName("ProductId"));
        args.putString("CURRENCY_CODE", petition.getStringValueByName("CurrencyIsoCode"));

        String ts = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.CreditOfferGetDataWorker.."));
        // The worker tag and this controller are both set on the fragment view before the worker
        // is started.
        context.get_View().setTag(ts);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        BankDataIndex index = MBSClient.getAppContext().getMainDataManager().bankData;
        MBSClient.getAppContext().getMainDataManager()
                .startDataWorker(context, ts, index, 162, args);
    }

    /**
     * Progress is always shown, but a load starts only when nothing is loaded and no offer is
     * held.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isOfferLoaded && offer == null) {
            loadOffer();
        }
    }

    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(),
                StringIds.dataLoadingInProcess);
        // The cancel callback goes to onProgressCancelled, which finishes the activity.
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true, false,
                bundle -> onProgressCancelled(bundle));
    }

    @Override
    public void drawForm() {
        // When data is not ready only the load starts; the form is built later by onRequestDone.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }
        actionsButton = context.get_View().findViewById(ResourceIds.actionButton);
        actionsButton.setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.calculate));
        actionsButton.setOnClickListener(v -> onActionButtonClick(v));

        // The two listeners capture this root, the list and the button margin, so they use the
        // views from this call.
        View activityRoot = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        // The cast needs the button to sit in a RelativeLayout; its bottom margin becomes the
        // default offset passed to the keyboard positioning.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // drawForm runs on every start, so the listeners of an earlier call are removed first.
        if (keyboardLayoutListener != null) {
            activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        // Runs on each global layout of the activity root, such as when the soft keyboard opens or
        // closes, and repositions the button.
        keyboardLayoutListener = () -> updateKeyboardOffset(activityRoot, recyclerView, buttonBottomMargin);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        RecyclerView rv = context.get_View().findViewById(ResourceIds.recyclerView);
        // Scrolling the list also repositions the button against the keyboard, with the same
        // default margin.
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRoot, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        rv.addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public void saveState(Bundle savedState) {
        savedState.putParcelable("FormState", formState);
        savedState.putString("ActionID", actionId);
        savedState.putParcelable("Document", petition);
        if (offer != null) {
            savedState.putParcelable("CreditOffer", offer);
        }
    }

    @Override
    public void onFormFillStateChanged(boolean isFormFilled) {
        if (actionsButton != null) {
            actionsButton.setEnabled(isFormFilled);
        }
    }

    @Override
    public void onRequestDone(Bundle args, Object result) {
        if (result instanceof CreditOffer) {
            offer = (CreditOffer)result;

            formState.isOfferLoaded = true;
            formState.isOfferRequestDone = true;

            hideProgress();
            buildForm();
        } else {
            onRequestFailed(null, null, null);
        }
    }

    @Override
    public void onRequestFailed(Bundle args, String status, String error) {
        formState.isOfferLoaded = false;
        formState.isOfferRequestDone = true;
        hideProgress();

        String errStr = LocalizationUtils.getLocalizedString(context.getContext(),
                StringIds.errorLoadingFormData);
        if (!TextUtils.isEmpty(status)) {
            errStr = org.spongycastle.jcajce.provider.digest.StringJoins.concat(errStr, "\n", status);
        }
        DialogHelper.showWarningWithListener((AppCompatActivity)context.getActivity(),
                errStr, bundle -> onRequestFailedDismissed(bundle));
    }

    /**
     * Holds the two load flags across recreation. They are written as one byte each, and the
     * Parcel constructor must read them in the same order.
     */
    public static class FormState implements Parcelable {
        private boolean isOfferLoaded = false;
        private boolean isOfferRequestDone = false;

        public boolean isOfferLoaded() {
            return isOfferLoaded;
        }

        public boolean isOfferRequestDone() {
            return isOfferRequestDone;
        }

        public void setOfferLoaded(boolean offerLoaded) {
            isOfferLoaded = offerLoaded;
        }

        public void setOfferRequestDone(boolean offerRequestDone) {
            isOfferRequestDone = offerRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeByte(isOfferLoaded ? (byte)1 : (byte)0);
            dest.writeByte(isOfferRequestDone ? (byte)1 : (byte)0);
        }

        private FormState(@NonNull Parcel in) {
            isOfferLoaded = in.readByte() != 0;
            isOfferRequestDone = in.readByte() != 0;
        }

        public FormState() {
        }

        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
    }

    /**
     * Static bridge that forwards to the private instance method.
     */
    public static void updateKeyboardOffset(CreditCalculatorFormController controller, View dummyViewToManipulate, RecyclerView recyclerView, int defaultViewOffset) {
        controller.updateKeyboardOffset(dummyViewToManipulate, recyclerView, defaultViewOffset);
    }

    /**
     * Static bridge that forwards to the private click handler.
     */
    public static void onActionButtonClick(CreditCalculatorFormController target, View v) {
        target.onActionButtonClick(v);
    }
}
