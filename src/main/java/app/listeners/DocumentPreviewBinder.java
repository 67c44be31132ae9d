/*
 * Renders a preview of one document into a container and attaches its action controls.
 * showDocument clears the container, picks a preview holder by the document's runtime class, adds
 * the holder's root view and binds the cast document to it. It then fills the holder's main-action
 * button and action list from mainAction and actions. setActions splits a list into those two
 * fields, and showDocument reads them and clickListener once per call, so all three must be set
 * before it. A document of any class outside the chain leaves the container empty and makes
 * showDocument return null.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valritix.mbcphone.adapters.ViewClickDispatcher;
import com.valritix.mbcphone.structures.ActOfAcceptance;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Bill;
import com.valritix.mbcphone.structures.BlockCorpCardPetition;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.structures.ReissueCorpCardPetition;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.structures.UnblockCorpCardPetition;
import com.valritix.mbcphone.structures.UsingAbroadCorpCardPetition;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.preview.ActOfAcceptanceViewHolder;
import com.valritix.mbcphone.widget.preview.BillViewHolder;
import com.valritix.mbcphone.widget.preview.BlockCorpCardPetitionViewHolder;
import com.valritix.mbcphone.widget.preview.CancellationRequestViewHolder;
import com.valritix.mbcphone.widget.preview.CreateQRCodeB2BPetitionViewHolder;
import com.valritix.mbcphone.widget.preview.CreateQRCodePetitionViewHolder;
import com.valritix.mbcphone.widget.preview.CreditTermsViewHolder;
import com.valritix.mbcphone.widget.preview.CurConversionViewHolder;
import com.valritix.mbcphone.widget.preview.CurTransferViewHolder;
import com.valritix.mbcphone.widget.preview.DocFromBankViewHolder;
import com.valritix.mbcphone.widget.preview.EnableServicePetitionViewHolder;
import com.valritix.mbcphone.widget.preview.IssueAdditionalAccountPetitionViewHolder;
import com.valritix.mbcphone.widget.preview.IssueCorpCardPetitionViewHolder;
import com.valritix.mbcphone.widget.preview.IssueCreditPetitionViewHolder;
import com.valritix.mbcphone.widget.preview.IssueInvestmentPetitionViewHolder;
import com.valritix.mbcphone.widget.preview.OneTimeServiceViewHolder;
import com.valritix.mbcphone.widget.preview.PaymentViewHolder;
import com.valritix.mbcphone.widget.preview.ReferencePetitionViewHolder;
import com.valritix.mbcphone.widget.preview.ReissueCorpCardPetitionViewHolder;
import com.valritix.mbcphone.widget.preview.ReissuePCKeyPetitionViewHolder;
import com.valritix.mbcphone.widget.preview.SbpB2BPaymentViewHolder;
import com.valritix.mbcphone.widget.preview.SbpPaymentViewHolder;
import com.valritix.mbcphone.widget.preview.UnblockCorpCardPetitionViewHolder;
import com.valritix.mbcphone.widget.preview.UsingAbroadCorpCardPetitionViewHolder;

import app.callbacks.LayoutViews;
import app.resources.AppResources;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public final class DocumentPreviewBinder {
    /**
     * Read only inside showDocument, so replacing it takes effect on the next call. A null
     * document matches no instanceof check, which leaves the container empty and returns null.
     */
    public BaseDocument document;
    /**
     * Optional. When it is null, the main button and the action rows still appear but get no click
     * handler from this class.
     */
    public ActionClickListener clickListener;
    /**
     * The selected action that setActions takes out of the list. When it is null, the main button
     * is hidden.
     */
    public DocumentAction mainAction;
    /**
     * The remaining actions, one row each in the holder's actions container. When it is null or
     * empty, that container is hidden.
     */
    public ArrayList<DocumentAction> actions;

    /**
     * Fixed at construction. Every showDocument call empties it and then adds at most one holder
     * root view.
     */
    public final ViewGroup container;

    public DocumentPreviewBinder(final ViewGroup layoutContainer, final BaseDocument document) {
        container = layoutContainer;
        this.document = document;
    }

    /**
     * metaData is passed only to the CreateQRCodePetition, CreateQRCodeB2BPetition and SbpPayment
     * holders, and the other holders never receive it. The returned LayoutViews is the holder
     * itself, so callers can still reach its views after the call.
     */
    public LayoutViews showDocument(final Object metaData) {
        // Clearing first keeps a repeat call from stacking a second preview below the first, and
        // each call builds a new holder.
        container.removeAllViews();

        final LayoutViews views;

        // The checks run top to bottom, so if one listed class extends another, the earlier check
        // decides the holder. Each branch follows the same order: create the holder against the
        // container, attach its root view, then bind the cast document.
        if (document instanceof PaymentOrder) {
            final PaymentViewHolder holder = new PaymentViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((PaymentOrder) document);

        } else if (document instanceof Bill) {
            final BillViewHolder holder = new BillViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((Bill) document);

        } else if (document instanceof ActOfAcceptance) {
            final ActOfAcceptanceViewHolder holder = new ActOfAcceptanceViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((ActOfAcceptance) document);

        } else if (document instanceof CancellationRequest) {
            final CancellationRequestViewHolder holder = new CancellationRequestViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((CancellationRequest) document);

        } else if (document instanceof CurTransfer) {
            final CurTransferViewHolder holder = new CurTransferViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((CurTransfer) document);

        } else if (document instanceof CurConversion) {
            final CurConversionViewHolder holder = new CurConversionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((CurConversion) document);

        } else if (document instanceof IssueCorpCardPetition) {
            final IssueCorpCardPetitionViewHolder holder = new IssueCorpCardPetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((IssueCorpCardPetition) document);
        } else if (document instanceof BlockCorpCardPetition) {
            final BlockCorpCardPetitionViewHolder holder = new BlockCorpCardPetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((BlockCorpCardPetition) document);

        } else if (document instanceof UnblockCorpCardPetition) {
            final UnblockCorpCardPetitionViewHolder holder = new UnblockCorpCardPetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((UnblockCorpCardPetition) document);

        } else if (document instanceof ReissueCorpCardPetition) {
            final ReissueCorpCardPetitionViewHolder holder = new ReissueCorpCardPetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((ReissueCorpCardPetition) document);

        } else if (document instanceof UsingAbroadCorpCardPetition) {
            final UsingAbroadCorpCardPetitionViewHolder holder = new UsingAbroadCorpCardPetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((UsingAbroadCorpCardPetition) document);

        } else if (document instanceof IssueInvestmentPetition) {
            final IssueInvestmentPetitionViewHolder holder = new IssueInvestmentPetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((IssueInvestmentPetition) document);

        } else if (document instanceof IssueCreditPetition) {
            final IssueCreditPetitionViewHolder holder = new IssueCreditPetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((IssueCreditPetition) document);

        } else if (document instanceof CreditTerms) {
            final CreditTermsViewHolder holder = new CreditTermsViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((CreditTerms) document);

        } else if (document instanceof IssueAdditionalAccountPetition) {
            final IssueAdditionalAccountPetitionViewHolder holder = new IssueAdditionalAccountPetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((IssueAdditionalAccountPetition) document);

        } else if (document instanceof DocFromBank) {
            final DocFromBankViewHolder holder = new DocFromBankViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((DocFromBank) document);

        } else if (document instanceof EnableServicePetition) {
            final EnableServicePetitionViewHolder holder = new EnableServicePetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((EnableServicePetition) document);
        } else if (document instanceof CreateQRCodePetition) {
            final CreateQRCodePetitionViewHolder holder = new CreateQRCodePetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((CreateQRCodePetition) document, metaData);
        }  else if (document instanceof CreateQRCodeB2BPetition) {
            final CreateQRCodeB2BPetitionViewHolder holder = new CreateQRCodeB2BPetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((CreateQRCodeB2BPetition) document, metaData);
        } else if (document instanceof SbpPayment) {
            final SbpPaymentViewHolder holder = new SbpPaymentViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((SbpPayment) document, metaData);

        } else if (document instanceof SbpB2BPayment) {
            final SbpB2BPaymentViewHolder holder = new SbpB2BPaymentViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((SbpB2BPayment) document);

        } else if (document instanceof ReferencePetition) {
            final ReferencePetitionViewHolder holder = new ReferencePetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((ReferencePetition) document);
        } else if (document instanceof OneTimeService) {
            final OneTimeServiceViewHolder holder = new OneTimeServiceViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((OneTimeService) document);
        } else if (document instanceof ReissuePCKeyPetition) {
            final ReissuePCKeyPetitionViewHolder holder = new ReissuePCKeyPetitionViewHolder(container);
            views = holder;
            container.addView(holder.getRootView());

            holder.bind((ReissuePCKeyPetition) document);
        } else {
            // An unmatched type leaves the container empty, and the null skips all of the action
            // setup below.
            views = null;
        }


        if (views != null) {
            // A holder may return no main button, and in that case mainAction is ignored for this
            // holder.
            final Button mainActionButton = views.getMainActionButton();
            if (mainActionButton != null) {
                if (mainAction != null) {
                    // The button shows the action's toString, the same text the action rows use.
                    mainActionButton.setText(mainAction.toString());
                    if (clickListener != null) {
                        // The dispatcher is built with this binder and is attached only when
                        // clickListener is set. For example, a set mainAction with a null
                        // clickListener gives a visible, labelled button with no handler from
                        // here.
                        mainActionButton.setOnClickListener(new ViewClickDispatcher(this, 24));
                    }
                }
                // Visibility is set in both cases, so a null mainAction hides the button
                // explicitly.
                mainActionButton.setVisibility(mainAction != null ? View.VISIBLE : View.GONE);
            }

            final ViewGroup actionsContainer = views.getActionsContainer();
            if (actionsContainer != null) {
                // Emptied before filling, so only the current actions end up in the container.
                actionsContainer.removeAllViews();
                if (actions != null && actions.size() > 0) {
                    final LayoutInflater inflater = LayoutInflater.from(actionsContainer.getContext());
                    for (final DocumentAction action : actions) {
                        // The icon is looked up by the action's action value. A null icon gives a
                        // row with no drawable and zero drawable padding.
                        final Drawable actionIcon = FormUiUtils.getActionIcon(actionsContainer.getContext(), action.action);
                        final TextView actionView = (TextView) inflater.inflate(AppResources.LayoutIds.document_action_list_item, null);
                        actionView.setText(action.toString());
                        actionView.setCompoundDrawablesWithIntrinsicBounds(actionIcon, null, null, null);
                        // The gap between icon and text is medium_vertical_padding only when an
                        // icon exists, and 0 otherwise.
                        actionView.setCompoundDrawablePadding(actionIcon != null ?
                                actionsContainer.getContext().getResources().getDimensionPixelSize(AppResources.Dimens.medium_vertical_padding) : 0);
                        if (clickListener != null) {
                            // Each row's listener is built with this binder and that row's own
                            // action. It is attached only when clickListener is set.
                            actionView.setOnClickListener(new com.google.android.material.snackbar.ActionItemClickListener(2, this, action));
                        }
                        actionsContainer.addView(actionView);
                    }
                }
                // Example: two remaining actions give two rows and a visible container, while null
                // or an empty list leaves the container empty and GONE.
                actionsContainer.setVisibility(actions != null && actions.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }

        // Null when no branch matched, so callers have to check it before using any holder views.
        return views;
    }

    /**
     * Copies the list so that removing the selected action leaves the caller's list untouched. A
     * null argument throws NullPointerException from the ArrayList constructor.
     */
    public void setActions(final List<DocumentAction> actions) {
        // Reset first so that a main action from an earlier call does not survive when the new
        // list has none selected.
        mainAction = null;
        this.actions = new ArrayList<>(actions);
        final ListIterator<DocumentAction> iterator = this.actions.listIterator();
        // Every entry is visited, so each selected action is removed and the last selected one
        // becomes mainAction. Example: [A selected, B, C selected] gives mainAction C and actions
        // [B], and an empty list gives null and [].
        while (iterator.hasNext()) {
            final DocumentAction action = iterator.next();
            if (action.selected) {
                mainAction = action;
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // same list is being walked.
                iterator.remove();
            }
        }
    }

}
