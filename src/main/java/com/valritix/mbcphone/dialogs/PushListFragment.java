/*
 * Shows the push notifications that the push manager reports as visible, one card per message, in
 * a dialog the user cannot cancel. onCreateDialog builds the view and adapter from the current
 * visible list. While the fragment is resumed, a local broadcast with action
 * PUSH_INTENT_LIST_CHANGED makes the adapter rebind, and the dialog closes once the list is empty.
 * The adapter binds each PushMessage by its category, dialog step and request state, choosing
 * texts, button labels, button weights and which parts of the card are visible. Button taps go to
 * the PushDialogListener given to setListener, and each tap then triggers the same refresh.
 */
package com.valritix.mbcphone.dialogs;

import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.StringHelpers;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.AuthCodeStep;
import com.valritix.mbcphone.push.PushCategory;
import com.valritix.mbcphone.push.PushFieldKind;
import com.valritix.mbcphone.push.PushMessage;
import com.valritix.mbcphone.push.PushNotificationState;
import com.valritix.mbcphone.toolset.StringResolver;
import com.valritix.mbcphone.toolset.utils.PushHelper;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledProgressBar;

import app.ui.binding.CardActionBinding;

import viewutils.ViewFinder;

import java.util.Date;
import java.util.List;

/**
 * Диалог со списком видимых PUSH-уведомлений
 */
public class PushListFragment extends DialogFragment {
    public static final String TAG = StringHelpers.tag(PushListFragment.class, new StringBuilder(), "_TAG");

    /**
     * Receives action and close taps. It may stay null, and then a tap only disables the button
     * and refreshes the list.
     */
    private PushDialogListener listener;
    private View dialogView;
    /**
     * Kept so onPushListChanged can dismiss it. It is set in onCreateDialog, which runs before
     * onResume registers the receiver.
     */
    private AlertDialog dialog;
    private PushListRVAdapter adapter;

    /**
     * Action of the local broadcast that makes the open dialog rebind. onReceive ignores the
     * intent's contents, so no extras are needed.
     */
    public static final String PUSH_INTENT_LIST_CHANGED = "PushListChanged";
    private BroadcastReceiver pushListChangedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPushListChanged();
        }
    };

    /**
     * Inflates the dialog layout with no parent, since the builder's setView attaches it later.
     * Wires the RecyclerView with a vertical linear layout, a custom divider and an adapter
     * holding the visible list at this moment. onPushListChanged never calls setData again, so
     * later counts come from that same list reference.
     */
    private void createDialogView() {
        dialogView = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_push_list, null);

        adapter = new PushListRVAdapter();
        adapter.setData(MBSClient.getAppContext().getPushManager().getVisiblePushes());
        RecyclerView rv = (RecyclerView) dialogView.findViewById(ResourceIds.recyclerView);
        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(rv.getContext(), llm.getOrientation());
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), Drawables.push_list_divider));
        rv.setLayoutManager(llm);
        rv.addItemDecoration(itemDecoration);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebinds every card and closes the dialog once the adapter reports no items, for example
     * after the last push was handled. It needs adapter and dialog to exist, which onCreateDialog
     * ensures before any broadcast or tap can arrive.
     */
    private void onPushListChanged() {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            dialog.dismiss();
        }
    }

    /**
     * Both cancel paths are turned off, so neither a back press nor an outside tap closes the
     * dialog. Within this class it is dismissed only when the list empties.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        createDialogView();

        StyledAlertDialog.Builder dialogBuilder =
                new StyledAlertDialog.Builder(getContext(), StyleRes.BasicAlertDialog_PushListDialogTheme);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Local broadcasts are not queued, so a list change sent while paused is missed until the
        // next broadcast or tap refreshes the cards.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pushListChangedListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the receiver again for the list-changed action, pairing with the unregister in
        // onPause.
        androidx.mediarouter.media.CommonCalls.registerReceiver(PUSH_INTENT_LIST_CHANGED, LocalBroadcastManager.getInstance(getActivity()),
                pushListChangedListener);
    }

    /**
     * Without a listener, taps still disable their button and refresh the list but report nothing.
     */
    public void setListener(PushDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Adapter over the list given to setData. It reads the fragment's listener and calls its
     * onPushListChanged, which is why it is an inner class.
     */
    public class PushListRVAdapter extends RecyclerView.Adapter<PushListFragment.PushListRVAdapter.PushViewHolder> {
        private List<PushMessage> pushMessages;

        /**
         * Disables the tapped button so a repeated tap is ignored until the card is rebound, which
         * enables it again. Then notifies the listener, if set, and refreshes, closing the dialog
         * if the list has become empty.
         */
        void onActionClick(PushMessage pushMessage, View view) {
            view.setEnabled(false);
            if (listener != null) {
                listener.onPushActionClick(pushMessage);
            }
            onPushListChanged();
        }

        /**
         * Same sequence as onActionClick, but reports a close or decline to the listener.
         */
        void onCloseClick(PushMessage pushMessage, View view) {
            view.setEnabled(false);
            if (listener != null) {
                listener.onPushCloseClick(pushMessage);
            }
            onPushListChanged();
        }

        @Override
        public int getItemCount() {
            // A null list, before setData, counts as empty; onPushListChanged then dismisses the
            // dialog.
            return pushMessages == null ? 0 : pushMessages.size();
        }

        @Override
        public void onBindViewHolder(PushListFragment.PushListRVAdapter.PushViewHolder holder, int position) {
            PushMessage pushMessage = pushMessages.get(position);
            // type is the dialog step for this message. Null means no action button and no content
            // area.
            AuthCodeStep type = PushHelper.getPushDialogType(holder.itemView.getContext(), pushMessage);
            // Progress state: an actionable push whose request was sent but whose data has not
            // fully arrived. It decides which of subtitleText and titleText is visible further
            // down.
            boolean showProgress = (pushMessage.getMessageType() != PushCategory.INFO
                    && pushMessage.isNeedRequest() && pushMessage.isRequestSent() && !pushMessage.isAllDataDownloaded());
            boolean showContent = type != null;
            boolean isAuthCode = PushHelper.isAuthCodePush(pushMessage);

            CardActionBinding binding = holder.binding;
            binding.captionText.setText(pushMessage.getPushData().getString("subject"));

            TextView vw = holder.binding.subtitleText;
            String s = null;
            // Body text by category. Downloaded text replaces the push text once the request was
            // sent and all data arrived. A PC push instead appends a localized confirmation line,
            // and a FRAUD push awaiting authorization shows only a localized prompt. A category
            // not listed leaves the text null.
            switch (pushMessage.getMessageType()) {
                case INFO:
                    s = pushMessage.getPushData().getString("text");
                    break;
                case PC:
                    s = pushMessage.getPushData().getString("text");
                    if (pushMessage.isRequestSent() && pushMessage.isAllDataDownloaded()) {
                        String localizedString = StringResolver.getLocalizedString(MBSClient.getAppContext(), StringIds.pcPushStartConfirmation);
                        s = s.concat("\n").concat(localizedString);
                    }
                    break;
                case FRAUD:
                    // если данные запроса загружены - выводим их текст, иначе выводим текст push'а
                    if (pushMessage.getState() == PushNotificationState.AUTH_REQUIRED) {
                        String localizedString = StringResolver.getLocalizedString(MBSClient.getAppContext(), StringIds.fraudPushAuthRequired);
                        s = localizedString;
                    } else if (pushMessage.isRequestSent() && pushMessage.isAllDataDownloaded()) {
                        s = pushMessage.getDownloadedData().getString(PushFieldKind.TEXT.name());
                    } else {
                        s = pushMessage.getPushData().getString("text");
                    }
                    break;
                case CODE:
                    // если данные запроса загружены - выводим их текст, иначе выводим текст push'а
                    if (pushMessage.isRequestSent() && pushMessage.isAllDataDownloaded()) {
                        s = pushMessage.getDownloadedData().getString(PushFieldKind.TEXT.name());
                    } else {
                        s = pushMessage.getPushData().getString("text");
                    }
                    break;
            }
            vw.setText(s);

            TextView tv = holder.binding.valueText;
            // Date takes milliseconds, so getTime is read as epoch milliseconds and formatted with
            // PushHelper's shared format.
            tv.setText(PushHelper.timeFormat.format(new Date(pushMessage.getTime())));

            vw = holder.binding.titleText;
            // Error text is a localized message per category, then the request errors on a new
            // line. A CODE push with request errors E gives the auth-code error text, a line
            // break, then E. An INFO push with no errors gives an empty string.
            StringBuilder err = new StringBuilder();
            switch (pushMessage.getMessageType()) {
                case CODE:
                    err.append(StringResolver.getLocalizedString(MBSClient.getAppContext(), StringIds.getPushAuthCodeError));
                    break;
                case PC:
                    err.append(StringResolver.getLocalizedString(MBSClient.getAppContext(), StringIds.getPushPcKeyDataError));
                    break;
                case FRAUD:
                    err.append(StringResolver.getLocalizedString(MBSClient.getAppContext(), StringIds.getPushFraudDataError));
                    break;
            }
            if (!TextUtils.isEmpty(pushMessage.getRequestErrors())) {
                if (err.length() > 0)
                    err.append("\n");
                err.append(pushMessage.getRequestErrors());
            }
            vw.setText(err.toString());

            // In the progress state subtitleText is hidden and titleText, holding the error text,
            // is shown; otherwise it is the reverse.
            int visibility = showProgress ? View.GONE : View.VISIBLE;
            holder.binding.subtitleText.setVisibility(visibility);
            visibility = showProgress ? View.VISIBLE : View.GONE;
            holder.binding.titleText.setVisibility(visibility);

            TextView leftButton = holder.binding.secondaryButton;
            s = null;
            // Action label by step; no step, or a step not listed, leaves the label null. The
            // click handler and enabled flag are reset on every bind because holders are reused
            // for other messages.
            if (type != null) {
                switch (type) {
                    case CONFIRM_FRAUD_DOC:
                        s = StringResolver.getLocalizedString(MBSClient.getAppContext(), StringIds.pushActionFraudDocConfirm);
                        break;
                    case CONFIRM_PC_OPERATION:
                    case CONFIRM_PC_TRANSACTION:
                        s = StringResolver.getLocalizedString(MBSClient.getAppContext(), StringIds.yes);
                        break;
                    case ENTER_AUTH_CODE:
                        s = StringResolver.getLocalizedString(MBSClient.getAppContext(), StringIds.pushActionEnterCode);
                        break;
                    case RECEIVE_AUTH_CODE:
                        s = StringResolver.getLocalizedString(MBSClient.getAppContext(), StringIds.pushActionRequestCode);
                        break;
                }
            }
            leftButton.setText(s);
            leftButton.setOnClickListener(v -> onActionClick(pushMessage, v));
            leftButton.setEnabled(true);

            visibility = showContent ? View.VISIBLE : View.GONE;
            leftButton.setVisibility(visibility);

            // The two buttons share a row by weight. A CONFIRM_FRAUD_DOC step gives left 0.6 and
            // right 0.4, and any other step gives 0.5 each. An auth-code push gives left 1.0 with
            // the right button gone. With no step the left button is gone and the right gets 1.0.
            float rightWeight = 1.0f;   //  вес правой кнопки
            float leftWeight = 0.0f;    //  вес левой кнопки
            if (showContent && type != null) {
                switch (type) {
                    case CONFIRM_FRAUD_DOC:
                        leftWeight = 0.6f;
                        break;
                    case ENTER_AUTH_CODE:
                    case RECEIVE_AUTH_CODE:
                    default:
                        leftWeight = 0.5f;
                        break;
                }
            }

            rightWeight =  (isAuthCode || !showContent ? 1.0f : 1.0f - leftWeight);
            ((LinearLayout.LayoutParams) leftButton.getLayoutParams()).weight = (isAuthCode
                    || !showContent ? 1.0f : leftWeight);

            TextView rightButton = holder.binding.primaryButton;
            Context context = holder.itemView.getContext();
            // Right button label: none for an auth-code push, whose button is hidden below. PC
            // transaction and operation pushes get "no", pairing with the "yes" action label, and
            // everything else gets "close".
            if (PushHelper.isAuthCodePush(pushMessage))
                s = null;
            else if (PushHelper.isPcTransactionPush(pushMessage) || PushHelper.isPcOperationPush(pushMessage))
                s = StringResolver.getLocalizedString(context, StringIds.no);
            else
                s = StringResolver.getLocalizedString(context, StringIds.close);
            rightButton.setText(s);
            rightButton.setOnClickListener(v -> onCloseClick(pushMessage, v));
            rightButton.setEnabled(true);

            visibility = isAuthCode ? View.GONE : View.VISIBLE;
            rightButton.setVisibility(visibility);
            ((LinearLayout.LayoutParams) rightButton.getLayoutParams()).weight = rightWeight;

            // The content area appears only when there is a step and the push is not an auth-code
            // push.
            visibility = isAuthCode || !showContent ? View.GONE : View.VISIBLE;
            holder.binding.contentView.setVisibility(visibility);

            // The container rule differs by type. CODE needs a read state, FRAUD
            // needs RECEIVED, and PC needs only an unsent request that requires one.
            // INFO never shows it.
            boolean showContainer = false;
            switch (pushMessage.getMessageType()) {
                case INFO:
                    showContainer = false;
                    break;
                case CODE:
                    showContainer = pushMessage.isNeedRequest() && !pushMessage.isRequestSent()
                            && (pushMessage.getState() == PushNotificationState.NOTIFICATION_READ
                            || pushMessage.getState() == PushNotificationState.USER_READ);
                    break;
                case PC:
                    showContainer = pushMessage.isNeedRequest() && !pushMessage.isRequestSent();
                    break;
                case FRAUD:
                    showContainer = pushMessage.isNeedRequest() && !pushMessage.isRequestSent()
                            && pushMessage.getState() == PushNotificationState.RECEIVED;
                    break;
            }
            visibility = showContainer ? View.VISIBLE : View.GONE;
            holder.binding.container.setVisibility(visibility);
        }

        /**
         * Stores the reference as given. The adapter does not refresh on its own, so a call to
         * notifyDataSetChanged must follow.
         */
        public void setData(List<PushMessage> data) {
            pushMessages = data;
        }

        @Override
        public PushListFragment.PushListRVAdapter.PushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, as RecyclerView
            // requires.
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.push_message_card, parent, false);
            PushViewHolder vh = new PushViewHolder(v);
            return vh;
        }

        public class PushViewHolder extends RecyclerView.ViewHolder {
            private final CardActionBinding binding;

            public PushViewHolder(View itemView) {
                super(itemView);

                // Looks up each required child in turn and builds the binding only when all are
                // present. id is updated before each lookup, so after a failed lookup it holds
                // that view's id. The root itself is cast to CardView and needs no lookup.
                View rootView = itemView;
                int id = ResourceIds.app_icon;
                if ((ImageView) ViewFinder.findChildView(id, rootView) != null) {
                    id = ResourceIds.buttons_divider;
                    View buttonsDivider = ViewFinder.findChildView(id, rootView);
                    if (buttonsDivider != null) {
                        id = ResourceIds.close_button;
                        StyledMaterialButton close_button = (StyledMaterialButton) ViewFinder.findChildView(id, rootView);
                        if (close_button != null) {
                            id = ResourceIds.progress;
                            StyledProgressBar progress = (StyledProgressBar) ViewFinder.findChildView(id, rootView);
                            if (progress != null) {
                                id = ResourceIds.progress_layout;
                                FrameLayout progress_layout = (FrameLayout) ViewFinder.findChildView(id, rootView);
                                if (progress_layout != null) {
                                    id = ResourceIds.push_action_button;
                                    StyledMaterialButton push_action_button = (StyledMaterialButton) ViewFinder.findChildView(id, rootView);
                                    if (push_action_button != null) {
                                        CardView container = (CardView) rootView;
                                        id = ResourceIds.push_content;
                                        LinearLayout contentView = (LinearLayout) ViewFinder.findChildView(id, rootView);
                                        if (contentView != null) {
                                            id = ResourceIds.push_error;
                                            TextView push_error = (TextView) ViewFinder.findChildView(id, rootView);
                                            if (push_error != null) {
                                                id = ResourceIds.push_text;
                                                TextView push_text = (TextView) ViewFinder.findChildView(id, rootView);
                                                if (push_text != null) {
                                                    id = ResourceIds.push_time;
                                                    TextView push_time = (TextView) ViewFinder.findChildView(id, rootView);
                                                    if (push_time != null) {
                                                        id = ResourceIds.push_title;
                                                        TextView push_title = (TextView) ViewFinder.findChildView(id, rootView);
                                                        if (push_title != null) {
                                                            this.binding = new CardActionBinding(container, buttonsDivider, close_button,
                                                                    progress_layout, push_action_button, push_error, push_text,
                                                                    push_time, push_title);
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
                // Turns the failed id into its resource name, so the exception names the exact
                // view the card layout lacks.
                String missingId = rootView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
    }
}
