/*
 * Shows the bank details of one account, copies a value to the clipboard on long press and shares
 * all details as plain text. The constructor reads the account id from the fragment's "AccountID"
 * argument, looks the account up in the app-wide bank data and registers itself as the form
 * builder's long-click listener. drawForm hands the fragment's view and data to the builder.
 * shareRequisites reads the rows back from the builder's adapter, so drawForm must have run first.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.widget.Toast;

import app.resources.StringIds;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class RequisitesFormController implements RequisitesViewFormBuilder.OnItemLongClickListener{

    private Account account;
    private BankDataIndex bankData;
    private DefaultFragment context;
    private RequisitesViewFormBuilder formBuilder;

    public RequisitesFormController(DefaultFragment context) {
        this.context = context;
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // -1 is passed as the id when the fragment has no "AccountID" argument.
        account = bankData.findAccountById(context.getArguments().getInt("AccountID",  - 1));
        formBuilder = new RequisitesViewFormBuilder(this);
    }

    public void drawForm() {
        // A non-null form view means the form is already built, so repeated calls do nothing.
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(bankData, account);
        }
    }

    @Override
    public void onRequisitesItemLongClick(Pair<String, String> item) {
        // getActivity() is null while the fragment is detached, and then nothing is copied or
        // shown.
        if (context.getActivity() != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        String label = item.second;
                        String text = item.second;
                        ClipData clip = ClipData.newPlainText(label, text);
                        clipboard.setPrimaryClip(clip);
                        // The toast text is the localized "copied" string with the value appended
                        // directly, with no separator.
                        Toast toast = Toast.makeText(context.getActivity(), LocalizationUtils.getLocalizedString(context.getContext(), StringIds.copied) + item.second, Toast.LENGTH_SHORT);
                        toast.show();
                    }
        }
    }

    public void shareRequisites() {
        sharePlainTextRequisites();

    }

    /**
     * Builds a heading made of the localized requisites word, a space, the customer's short name,
     * a colon and a blank line. Each content row then adds its title and a colon, a line break,
     * its value and a blank line, so a row ("T", "V") gives "T:", "V", "". The customer here comes
     * from the account's customer record id, not from the relation link the builder uses.
     */
    private void sharePlainTextRequisites(){
        Customer customer = bankData.findCustomer(account.getCustomerBankRecordId());
        StringBuilder requisitesString = new StringBuilder(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.requisites));
        requisitesString.append(" ").append(customer.getNameShort()).append(COLON).append(System.lineSeparator())
                .append(System.lineSeparator());

        for(Pair<String, String> requisitesItem : formBuilder.getRequisitesItems()){
            requisitesString.append(requisitesItem.first)
                    .append(COLON).append(System.lineSeparator())
                    .append(requisitesItem.second)
                    .append(System.lineSeparator())
                    .append(System.lineSeparator());
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, requisitesString.toString());
        shareIntent.setType("text/plain");
        // ACTION_SEND is started directly on the fragment, with no chooser.
        context.startActivity(shareIntent);
    }

    private static final char COLON = ':';

}
