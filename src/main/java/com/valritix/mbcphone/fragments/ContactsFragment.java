/*
 * Shows the bank contact screen: labelled phone numbers, the hot-line email and action items for
 * calling, emailing and chat. onCreateView inflates the layout and binds each required view
 * through bindViews, which throws on a missing id. setupView then reads the restoreAuthAccess
 * settings and the card's email to decide which rows are shown and which get listeners. The
 * fragment is the single click and long-click listener: taps dial, open the email screen or open
 * chat, and long presses copy the pressed value to the clipboard. Both listeners read the current
 * texts from the shared binding.
 */
package com.valritix.mbcphone.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.gms.gcm.MultiRoleHolder;

import app.ui.binding.CoordinatorTextsBinding;
import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import ui.WindowInsetsUtils;
import views.ViewLookup;

public class ContactsFragment extends DefaultFragment implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Set in onCreateView before setupView runs; onClick and onLongClick read the displayed phone
     * and email texts from it.
     */
    private CoordinatorTextsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement AppKillStateHolder for this cast to succeed.
        if(((AppKillStateHolder)getActivity()).isAppWasKilled())
            return null;

        View view = inflater.inflate(LayoutIds.fragment_contacts, container, false);
        // A layout without any of the bound ids fails here with NullPointerException, not later in
        // setupView.
        binding = bindViews(view);
        oFragmentView = view;

        setSupportActionBar();
        ((StyledAppCompatTextView) binding.header.y).setText(LocalizationUtils.getLocalizedString(getContext(),
                StringIds.bankContacts));
        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        // Depends on binding having been assigned just above.
        setupView(bankData);
        return oFragmentView;
    }

    // Looks up every view of the layout, failing on the first one that is missing
    private static CoordinatorTextsBinding bindViews(View view){
        MultiRoleHolder header = MultiRoleHolder.bind(requireChild(ResourceIds.appbar, view));
        StyledAppCompatTextView bankEmail = (StyledAppCompatTextView) requireChild(ResourceIds.bank_email, view);
        // The divider and notice container are only checked for presence and are not kept in the
        // binding.
        requireChild(ResourceIds.divider, view);
        StyledAppCompatTextView firstContactPhone = (StyledAppCompatTextView) requireChild(ResourceIds.first_contact_phone, view);
        StyledAppCompatTextView itemCall = (StyledAppCompatTextView) requireChild(ResourceIds.item_call, view);
        StyledAppCompatTextView itemCallback = (StyledAppCompatTextView) requireChild(ResourceIds.item_callback, view);
        StyledAppCompatTextView itemChat = (StyledAppCompatTextView) requireChild(ResourceIds.item_chat, view);
        StyledAppCompatTextView itemEmail = (StyledAppCompatTextView) requireChild(ResourceIds.item_email, view);
        StyledAppCompatTextView labelBankEmail = (StyledAppCompatTextView) requireChild(ResourceIds.label_bank_email, view);
        StyledAppCompatTextView labelFirstContactPhone = (StyledAppCompatTextView) requireChild(ResourceIds.label_first_contact_phone, view);
        StyledAppCompatTextView labelSecondContactPhone = (StyledAppCompatTextView) requireChild(ResourceIds.label_second_contact_phone, view);
        requireChild(ResourceIds.notice_container, view);
        StyledAppCompatTextView secondContactPhone = (StyledAppCompatTextView) requireChild(ResourceIds.second_contact_phone, view);

        // The root view is cast to CoordinatorLayout, so the layout's root has to be one.
        return new CoordinatorTextsBinding((CoordinatorLayout) view, header, bankEmail, firstContactPhone,
                itemCall, itemCallback, itemChat, itemEmail, labelBankEmail, labelFirstContactPhone,
                labelSecondContactPhone, secondContactPhone);
    }

    /**
     * Adds the resource's full name to the exception message, so a failure names the missing view
     * rather than a raw id.
     */
    private static View requireChild(int id, View root){
        View child = ViewLookup.findChildViewById(id, root);
        if(child == null)
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        return child;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Nothing
     * happens while the fragment has no context.
     */
    private void sendActionDialIntent(String phoneNumber){
        if(getContext() != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            getContext().startActivity(intent);
        }
    }

    private void setupView(BankDataIndex bankDataIndex){
        // The callback item is hidden here, matching its empty branch in onClick.
        binding.itemCallback.setVisibility(View.GONE);

        FunctionalitySettings settings =
                MBSClient.getAppContext().getSettings().getFunctionalitySettings();

        // Chat is offered only when it is configured and allowed; otherwise the item is hidden and
        // gets no listener.
        boolean chatEnabled = WindowInsetsUtils.hasTopInset() && WindowInsetsUtils.isKeyboardVisible();
        if(chatEnabled){
            binding.itemChat.setOnClickListener(this);
        }
        else{
            binding.itemChat.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing setting hides the call item,
        // the number and its label.
        String phone1 = settings.getSettingValue("restoreAuthAccess",
                SettingKey.RESTORE_AUTH_FIRST_PHONE.toString());

        if(TextUtils.isEmpty(phone1)) {
            binding.itemCall.setVisibility(View.GONE);
            binding.firstContactPhone.setVisibility(View.GONE);
            binding.labelFirstContactPhone.setVisibility(View.GONE);
        }
        else{
            // The call item gets a listener only when a first number exists; onClick dials the
            // text shown in firstContactPhone.
            binding.itemCall.setOnClickListener(this);
            String label1 = settings.getSettingValue("restoreAuthAccess",
                    SettingKey.RESTORE_AUTH_FIRST_LABEL.toString());
            binding.labelFirstContactPhone.setText(label1);
            binding.firstContactPhone.setText(phone1);
            binding.firstContactPhone.setOnLongClickListener(this);
        }

        String phone2 = settings.getSettingValue("restoreAuthAccess",
                SettingKey.RESTORE_AUTH_SECOND_PHONE.toString());

        // The second number has no call item of its own and can only be copied by a long press.
        if(!TextUtils.isEmpty(phone2)){
            String label2 = settings.getSettingValue("restoreAuthAccess",
                    SettingKey.RESTORE_AUTH_SECOND_LABEL.toString());
            binding.labelSecondContactPhone.setText(label2);
            binding.secondContactPhone.setText(phone2);
            binding.secondContactPhone.setOnLongClickListener(this);
        }
        else{
            binding.labelSecondContactPhone.setVisibility(View.GONE);
            binding.secondContactPhone.setVisibility(View.GONE);
        }

        String email = bankDataIndex.card.getHotLineMail();

        if(TextUtils.isEmpty(email)){
            binding.labelBankEmail.setVisibility(View.GONE);
            binding.bankEmail.setVisibility(View.GONE);
        }
        else{
            binding.bankEmail.setText(email);
            binding.bankEmail.setOnLongClickListener(this);
        }

        String emailPermit = settings.getSettingValue("restoreAuthAccess",
                SettingKey.RESTORE_AUTH_SEND_EMAIL.toString());

        // The email item shows only when an email exists and the permit setting is exactly "1";
        // for example "0", "true" or null hides it.
        if(TextUtils.isEmpty(email) || !"1".equals(emailPermit))
            binding.itemEmail.setVisibility(View.GONE);
        else
            binding.itemEmail.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; an unmatched id does nothing.
        int id = v.getId();

        if(id == ResourceIds.item_call){
            String phone = binding.firstContactPhone.getText().toString();
            sendActionDialIntent(phone);
        }
        else if(id == ResourceIds.item_callback){
            // the callback item has no action
        }
        else if(id == ResourceIds.item_email){
            if(getContext() != null){
                // Opens ContainerActivity with the TARGET_FRAGMENT extra set to the EMAIL_BANK
                // screen.
                Intent intent = new Intent(getContext(), ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", ActivityScreen.EMAIL_BANK);
                startActivity(intent);
            }
        }
        else if(id == ResourceIds.item_chat){
            if(getContext() != null) {
                Intent intent = new Intent(getContext(), ChatActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Stays null for an unmatched id, which skips the copy below.
        String text = null;
        int id = v.getId();

        if(id == ResourceIds.first_contact_phone){
            text = binding.firstContactPhone.getText().toString();
        }
        else if(id == ResourceIds.second_contact_phone){
            text = binding.secondContactPhone.getText().toString();
        }
        else if(id == ResourceIds.bank_email){
            text = binding.bankEmail.getText().toString();
        }

        if(!TextUtils.isEmpty(text) && getContext() != null){
            ClipboardManager clipboard = (ClipboardManager)
                    getContext().getSystemService(Context.CLIPBOARD_SERVICE);

            if(clipboard != null){
                // The copied value is used as both the clip label and the clip text.
                ClipData clipData = ClipData.newPlainText(text, text);
                clipboard.setPrimaryClip(clipData);
                String prefix = LocalizationUtils.getLocalizedString(getContext(),
                        StringIds.copied);
                // The prefix and the value are joined with no separator.
                Toast.makeText(getContext(),prefix+text, Toast.LENGTH_SHORT).show();
            }
        }
        // Reports the long click as not consumed.
        return false;
    }

    /**
     * The arguments carry the fromAttachment flag through DefaultFragment.getNewArgs.
     */
    public static ContactsFragment newInstance(boolean fromAttachment) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = DefaultFragment.getNewArgs(fromAttachment);
        fragment.setArguments(args);
        return fragment;
    }
}
