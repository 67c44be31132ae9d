/*
 * Drives the deposit petition edit form by reading and writing named FormField values held in the
 * DocumentEditFormRVAdapter of the RecyclerView, then refreshing the list. setupForm derives the
 * first visibility and account display from stored values. onCallDictionary builds the arguments
 * for a dictionary, and onDictionaryClosed sends the chosen item to dictionaryCallback, which
 * fills account, branch or bank fields. Each account selector (source, refund, interest) has a
 * matching number, BIC and another-bank flag field, found through the name-mapping helpers. While
 * capitalization is off, refund choices are copied to interest fields that are still empty.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

import app.callbacks.DictionaryCloseListener;
import handlers.HandlerInvoker;
import app.resources.StringIds;
import app.format.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class IssueDepositPetitionFieldsListener implements IFieldAdvancedListener, IDocumentFormFieldsListener, DictionaryCloseListener {

  /**
   * Names of form fields this listener reads and toggles; every field name used here, literal or
   * constant, must exist in the adapter's field map because getField throws for unknown names.
   */
  private final static String REFUND_ACCOUNT_SELECTOR_FIELD_NAME = "RefundAccountSelector";
  private final static String INTEREST_ACCOUNT_SELECTOR_FIELD_NAME = "InterestAccountSelector";
  private final static String SPECIFY_CONTACT_PERSON_FIELD_NAME = "SpecifyContactPerson";
  private final static String ADD_COMMENT_FIELD_NAME = "AddComment";

  /**
   * Supplies the adapter with its field map and the Context used for strings, dialogs and
   * activities; its adapter must be a DocumentEditFormRVAdapter or the casts fail.
   */
  private final RecyclerView recyclerView;
  /**
   * Branch bank record IDs the customer may pick; its size decides whether the branch field is
   * editable, and it limits what the Branches and account dictionaries offer.
   */
  private final List<String> allowedBranchesIds;
  /**
   * Lookup for customers, accounts and branch relations, used to turn a chosen account into its
   * number, BIC and branch.
   */
  private final BankDataIndex bankData;

  public IssueDepositPetitionFieldsListener(RecyclerView recyclerView,
                                            BankDataIndex bankData,
                                            List<String> allowedBranchesIds) {
    this.recyclerView = recyclerView;
    this.bankData = bankData;
    this.allowedBranchesIds = allowedBranchesIds;
  }

  /**
   * Applies an item picked from a dictionary to the field that opened it, keyed by dictionary
   * name; an unknown dictionary name changes nothing but still reaches the full list refresh at
   * the end.
   */
  private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues dictionaryItem) {
    FormField field = getField(fieldName);

    switch (dictionaryName) {
      case "AccountForInvestment":
        // The item's Value is an account ID; any result below zero, including the -1 fallback
        // given to parseIntOr, stops handling before the list refresh.
        int index = androidx.mediarouter.media.CommonCalls.parseIntOr(-1, dictionaryItem.getAsString("Value"));
        if (index < 0)
          return;
        // Whether the pick means another bank is stored in the selector's own flag field, then
        // updateAccountData fills the selector, number, BIC and bank name fields.
        boolean openSecondBank = AccountUtils.isAnotherBank(index);
        getField(getAnotherBankFieldName(fieldName)).setValue(openSecondBank ? "1" : "0");
        updateAccountData(fieldName, index);
        // A refund pick also fills the interest side when capitalization is off and the interest
        // selector has neither a value nor an account name, so interest defaults to the refund
        // account.
        if ("RefundAccountSelector".equals(fieldName)) {
          setupRefundBank();
          AccountField interestAccountField = (AccountField)getField(INTEREST_ACCOUNT_SELECTOR_FIELD_NAME);
          if (!hasCapitalization()
                  && TextUtils.isEmpty(interestAccountField.getValue())
                  && TextUtils.isEmpty(interestAccountField.getAccountName())) {
            updateAccountData(interestAccountField.getName(), index);
            getField("InterestBankAnother").setValue(openSecondBank ? "1" : "0");
            setupInterestBank();
          }
        }
        else if ("InterestAccountSelector".equals(fieldName)) {
          setupInterestBank();
        }
        break;
      case "Branches":
        // The old branch ID is read before it is overwritten so that a real change can be detected
        // below.
        String oldBranch = getField("BranchBankRecordID").getValue();
        String newBranch = dictionaryItem.getAsString("Value");
        getField("BranchBankRecordID").setValue(newBranch);
        field.setValue(dictionaryItem.getAsString("Description"));
        // Only a switch from one chosen branch to another clears accounts; a first choice (old
        // value empty) or re-picking the same branch keeps them, and so do accounts flagged 1 as
        // another bank. Example: old A, new B, RefundBankAnother 1, the other flags 0: source and
        // interest accounts are cleared, the refund account stays.
        if (!newBranch.equals(oldBranch) && !TextUtils.isEmpty(oldBranch)) {
          if (!"1".equals(getField("SourceBankAnother").getValue())) {
            AccountField acc = (AccountField)getField("Account");
            acc.setValue("");
            acc.setAccountName("");
            acc.setAccountRest("");
          }
          if (!"1".equals(getField("RefundBankAnother").getValue())) {
            AccountField acc = (AccountField)getField(REFUND_ACCOUNT_SELECTOR_FIELD_NAME);
            acc.setValue("");
            acc.setAccountName("");
            getField("RefundAccount").setValue("");
            getField("RefundBankBIC").setValue("");
          }
          if (!"1".equals(getField("InterestBankAnother").getValue())) {
            AccountField acc = (AccountField)getField(INTEREST_ACCOUNT_SELECTOR_FIELD_NAME);
            acc.setValue("");
            acc.setAccountName("");
            getField("InterestAccount").setValue("");
            getField("InterestBankBIC").setValue("");
          }
        }
        break;
      case "BankRu":
        // A null item clears both BIC and hint; the bank name travels in the hint and is copied
        // into the matching bank-name field.
        field.setValue(dictionaryItem != null ? dictionaryItem.getAsString("BIC") : "");
        field.setHint(dictionaryItem != null ? dictionaryItem.getAsString("Name") : "");
        getField(getBankNameFieldName(fieldName)).setValue(field.getHint());
        // A refund bank is copied to the interest bank only when capitalization is off and no
        // interest BIC is set yet.
        if ("RefundBankBIC".equals(fieldName)) {
          FormField interestBankField = getField("InterestBankBIC");
          if (!hasCapitalization() && TextUtils.isEmpty(interestBankField.getValue())) {
            interestBankField.setValue(field.getValue());
            interestBankField.setHint(field.getHint());
            getField("InterestBankName").setValue(field.getHint());
          }
        }
        break;
    }
    // Full refresh, since one pick can change several fields at once.
    recyclerView.getAdapter().notifyDataSetChanged();
  }

  /**
   * Maps a selector to its account number field; any name other than the refund or interest
   * selector maps to Account, which for the source account is the selector itself.
   */
  private String getAccountFieldName(String accountSelectorFieldName) {
    switch (accountSelectorFieldName) {
      case REFUND_ACCOUNT_SELECTOR_FIELD_NAME:
        return "RefundAccount";
      case INTEREST_ACCOUNT_SELECTOR_FIELD_NAME:
        return "InterestAccount";
      default:
        return "Account";
    }
  }

  /**
   * Same mapping to the another-bank flag field, with SourceBankAnother as the default.
   */
  private String getAnotherBankFieldName(String accountSelectorFieldName) {
    switch (accountSelectorFieldName) {
      case REFUND_ACCOUNT_SELECTOR_FIELD_NAME:
        return "RefundBankAnother";
      case INTEREST_ACCOUNT_SELECTOR_FIELD_NAME:
        return "InterestBankAnother";
      default:
        return "SourceBankAnother";
    }
  }

  /**
   * Same mapping to the BIC field; the source account uses the branch-level BIC field.
   */
  private String getBankBicFieldName(String accountSelectorFieldName) {
    if (REFUND_ACCOUNT_SELECTOR_FIELD_NAME.equals(accountSelectorFieldName))
      return "RefundBankBIC";
    if (INTEREST_ACCOUNT_SELECTOR_FIELD_NAME.equals(accountSelectorFieldName))
      return "InterestBankBIC";
    return "BIC";
  }

  /**
   * Takes a BIC field name, not a selector; only the refund and interest BIC fields have a
   * bank-name field, and any other name gives null.
   */
  private String getBankNameFieldName(String bankBicFieldName) {
    if ("RefundBankBIC".equals(bankBicFieldName))
      return "RefundBankName";
    if ("InterestBankBIC".equals(bankBicFieldName))
      return "InterestBankName";
    return null;
  }

  /**
   * Every field lookup goes through here; a missing name throws IllegalArgumentException instead
   * of returning null, so a form definition lacking any field used by this class fails at the
   * first access.
   */
  private FormField getField(String fieldName) {
    FormField field = ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).getFieldsMap().get(fieldName);
    if (field == null)
      throw new IllegalArgumentException("Not found form field: " + fieldName);
    return field;
  }

  /**
   * Capitalization counts as on only for the exact value 1; empty or any other value is off, which
   * allows the refund-to-interest copying.
   */
  private boolean hasCapitalization() {
    String value = getField("Capitalization").getValue();
    return "1".equals(value);
  }

  private void notifyFieldChanged(GroupedField field) {
    ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).notifyFieldChanged(field);
  }

  /**
   * FieldName names the field that opened the dictionary; a missing DictionaryName becomes empty
   * and matches no case in dictionaryCallback.
   */
  private void onDictionaryItemChosen(Bundle args) {
    String dictionaryName = args.getString("DictionaryName", "");
    String fieldName = args.getString("FieldName");
    ContentValues dictionaryItem = args.getParcelable("DictionaryItemData");
    dictionaryCallback(dictionaryName, fieldName, dictionaryItem);
  }

  /**
   * For another bank the selector shows the localized label with no balance or currency; otherwise
   * the own account is looked up by stored number and BIC, and nothing changes if either is empty
   * or no account matches.
   */
  private void setupAccountField(String accountSelectorFieldName, boolean openSecondBank) {
    AccountField field = (AccountField)getField(accountSelectorFieldName);
    if (openSecondBank) {
      String accName = LocalizationUtils.getString(recyclerView.getContext(), StringIds.inAnotherBank);
      field.setAccountName(accName);
      field.setAccountRest(null);
      field.setCurrencySignISOCode(null);
    }
    else {
      String accNumber = getField(getAccountFieldName(accountSelectorFieldName)).getValue();
      String accBankBIC = getField(getBankBicFieldName(accountSelectorFieldName)).getValue();
      if (TextUtils.isEmpty(accNumber) || TextUtils.isEmpty(accBankBIC))
        return;

      BaseStructure account = bankData.findAccountByNumberAndBic(accNumber, accBankBIC);
      if (account != null)
        FormUiUtils.fillAccountField(field, account.getID(), false, false);
    }
  }

  /**
   * Terms show only when present; the more button also needs a type and content, the two values
   * onMoreClick acts on.
   */
  private void setupAgreement() {
    FormField termsField = getField("BankAgreementTerms");
    boolean visible = !TextUtils.isEmpty(termsField.getValue());
    boolean moreEnabled = visible
            && !TextUtils.isEmpty(getField("BankAgreementType").getValue())
            && !TextUtils.isEmpty(getField("BankAgreementContent").getValue());
    termsField.setVisible(visible);
    termsField.setButtonVisible(moreEnabled);
  }

  /**
   * Visibility follows how many branches the customer has, while editing follows the allowed list:
   * 3 customer branches with 1 allowed gives a visible but locked field.
   */
  private void setupBranch() {
    String bankRecordID = getField("CustomerBankRecordID").getValue();
    int availBranchCount = bankData.findCustomer(bankRecordID).getBranches().size();
    boolean branchListVisible = availBranchCount > 1;
    FormField field = getField("BranchName");
    field.setButtonVisible(allowedBranchesIds.size() > 1);
    field.setEnabled(allowedBranchesIds.size() > 1);
    field.setVisible(branchListVisible);
  }

  /**
   * Example: CommentAllowed 1 and Comment "hi" sets AddComment to 1 and shows both; CommentAllowed
   * 1 and Comment empty shows AddComment with 0 and hides Comment; CommentAllowed 0 hides both.
   */
  private void setupComment() {
    String commentAllowed = getField("CommentAllowed").getValue();
    boolean commentEnabled = "1".equals(commentAllowed);

    FormField addCommentField = getField(ADD_COMMENT_FIELD_NAME);
    FormField commentField = getField("Comment");
    boolean commentVisible = commentEnabled && !TextUtils.isEmpty(commentField.getValue());
    addCommentField.setValue(commentEnabled && commentVisible ? "1" : "0");
    addCommentField.setVisible(commentEnabled);
    commentField.setVisible(commentVisible);
  }

  /**
   * The checkbox is derived from existing data: it is ticked and name and phone shown only when
   * contact is allowed and at least one of them is filled.
   */
  private void setupContactPersonData() {
    String contactPersonAllowed = getField("SpecifyContactPersonAllowed").getValue();
    boolean contactAllowed = "1".equals(contactPersonAllowed);
    FormField specifyContactPersonField = getField(SPECIFY_CONTACT_PERSON_FIELD_NAME);
    FormField nameField = getField("ContactPersonName");
    FormField phoneField = getField("ContactPersonPhone");
    specifyContactPersonField.setVisible(contactAllowed);
    boolean contactDataVisible = contactAllowed
            && (!TextUtils.isEmpty(nameField.getValue()) || !TextUtils.isEmpty(phoneField.getValue()));
    nameField.setVisible(contactDataVisible);
    phoneField.setVisible(contactDataVisible);
    specifyContactPersonField.setValue(contactDataVisible ? "1" : "0");
  }

  /**
   * With capitalization on, the interest selector and number are hidden; the number appears only
   * for another bank, and the BIC field shows the stored bank name as its hint.
   */
  private void setupInterestBank() {
    boolean openSecondBank = "1".equals(getField("InterestBankAnother").getValue());
    getField(INTEREST_ACCOUNT_SELECTOR_FIELD_NAME).setVisible(!hasCapitalization());
    getField("InterestAccount").setVisible(!hasCapitalization() && openSecondBank);
    FormField interestBickField = getField("InterestBankBIC");
    interestBickField.setVisible(openSecondBank);
    interestBickField.setHint(getField("InterestBankName").getValue());
    setupAccountField("InterestAccountSelector", openSecondBank);
  }

  /**
   * Unlike the interest side, the refund fields do not depend on capitalization.
   */
  private void setupRefundBank() {
    boolean openSecondBank = "1".equals(getField("RefundBankAnother").getValue());
    getField("RefundAccount").setVisible(openSecondBank);
    FormField refundBicField = getField("RefundBankBIC");
    refundBicField.setVisible(openSecondBank);
    refundBicField.setHint(getField("RefundBankName").getValue());
    setupAccountField("RefundAccountSelector", openSecondBank);
  }

  private void setupSourceAccount() {
    boolean openSecondBank = "1".equals(getField("SourceBankAnother").getValue());
    setupAccountField("Account", openSecondBank);
  }

  /**
   * For another bank the selector, number, BIC, hint and bank name are emptied for manual entry;
   * for an own account they come from the account and the branch of its context relation.
   */
  private void updateAccountData(String accountSelectorFieldName, int selectedRelationID) {
    FormField masterField = getField(accountSelectorFieldName);
    FormField detailField = getField(getBankBicFieldName(accountSelectorFieldName));
    boolean openSecondBank = AccountUtils.isAnotherBank(selectedRelationID);
    if (openSecondBank) {
      masterField.setValue("");
      AccountField field = (AccountField)masterField;
      String accName = LocalizationUtils.getString(recyclerView.getContext(), StringIds.inAnotherBank);
      field.setAccountName(accName);
      field.setAccountRest(null);
      field.setCurrencySignISOCode(null);

      getField(getAccountFieldName(accountSelectorFieldName)).setValue("");
      detailField.setValue("");
      detailField.setHint("");
      // The source account has no bank-name field, and getBankNameFieldName would give null for
      // its BIC field.
      if (!"Account".equals(accountSelectorFieldName))
        getField(getBankNameFieldName(detailField.getName())).setValue("");
    }
    else {
      FormUiUtils.fillAccountField((AccountField)masterField, selectedRelationID, false, false);
      Account account = bankData.findAccountById(selectedRelationID);
      Branch accountBranch = bankData.getRelation(account.getContextRelationID()).branch;
      // The source selector holds the account itself, so only refund and interest get a separate
      // number and bank name.
      if (!"Account".equals(accountSelectorFieldName)) {
        getField(getAccountFieldName(accountSelectorFieldName)).setValue(account.getAccountNumber());
        getField(getBankNameFieldName(detailField.getName())).setValue(accountBranch.getNameShort());
      }
      detailField.setValue(accountBranch.getBIC());
      //if branch not chosen yet, set branch from chosen account
      if (TextUtils.isEmpty(getField("BranchBankRecordID").getValue())) {
        getField("BranchBankRecordID").setValue(accountBranch.getBankRecordID());
        getField("BranchName").setValue(accountBranch.getNameShort());
        getField("BIC").setValue(accountBranch.getBIC());
      }
    }
  }

  /**
   * Turning the switch off empties the comment, so the hidden field keeps no text; turning it on
   * only shows it.
   */
  public void onAddCommentChange() {
    boolean addCommentEnabled = "1".equals(getField(ADD_COMMENT_FIELD_NAME).getValue());
    FormField commentField = getField("Comment");
    if (!addCommentEnabled)
      commentField.setValue("");
    commentField.setVisible(addCommentEnabled);
     ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).updateDataSetVisibility();
     notifyFieldChanged(commentField);
  }

  /**
   * This form adds no checks of its own; every state passes.
   */
  @Override
  public boolean checkControls() {
    return true;
  }

  @Override
  public void onCallDatePicker(View v) {
    //method stub
  }

  @Override
  public void onCallDictionary(View v) {
    // The view must be a FormFieldWidget; its field supplies the dictionary name and the field
    // name that come back in onDictionaryClosed.
    FormField field = ((FormFieldWidget)v).getFormField();
    String dictionaryName = field.getDictionaryName();
    Bundle args = androidx.mediarouter.media.CommonCalls.bundleOf("DictionaryName", dictionaryName, "FieldName", field.getName());
    if ("Branches".equals(dictionaryName)) {
      // The Branches dictionary is limited to the allowed list, passed as its own ArrayList copy.
      args.putStringArrayList("BankRecordIDs", new ArrayList<>(allowedBranchesIds));
    }
    else if ("AccountForInvestment".equals(dictionaryName)) {
      String currCodeIso = getField("CurrCodeISO").getValue();
      String branchBankRecordID = getField("BranchBankRecordID").getValue();
      ArrayList<String> branchIds = new ArrayList<>();
      // If a branch is already chosen, only its accounts are offered, otherwise those of all
      // allowed branches; accounts are further limited to the form currency and the single account
      // type.
      if (TextUtils.isEmpty(branchBankRecordID))
        branchIds.addAll(allowedBranchesIds);
      else
        branchIds.add(branchBankRecordID);
      args.putStringArray("CurrenciesCodes", new String[] {currCodeIso});
      args.putStringArray("ACCOUNTS_TYPES_NAMES", new String[] {"р/с"});
      args.putStringArrayList("BRANCHES_IDS_WITH_DEPOSIT_LICENSE", branchIds);
      // BankAnother decides whether the dictionary offers the another-bank entry.
      args.putBoolean("ShowToAnotherBank", "1".equals(getField("BankAnother").getValue()));
    }
    // This listener is passed as the close callback, so the result returns through
    // onDictionaryClosed.
    FormUiUtils.openDictionary((AppCompatActivity)recyclerView.getContext(), args, this, field);
  }

  @Override
  public void updateDocumentNumber(String number) {
    //method stub
  }

  @Override
  public void onClearDate(Bundle args) {
    //method stub
  }

  @Override
  public void onSelectDate(Bundle args) {
    //method stub
  }

  @Override
  public void onChange(View v) {
    // The field definition supplies the handler name, and HandlerInvoker receives this listener as
    // the target.
    String handlerName = ((FormFieldWidget)v).getFormField().getOnChangeHandlerName();
    HandlerInvoker.invoke(this, handlerName);
  }

  @Override
  public void onClick(View v) {
    String handlerName = ((FormFieldWidget)v).getFormField().getOnClickHandlerName();
    HandlerInvoker.invoke(this, handlerName);
  }

  @Override
  public void onDictionaryClosed(Bundle args) {
    // The field is redrawn even when the dictionary closes without a pick, that is when
    // DictionaryItemData is absent.
    FormField field = getField(args.getString("FieldName"));
    if (args.containsKey("DictionaryItemData"))
      onDictionaryItemChosen(args);
    notifyFieldChanged(field);
  }

  @Override
  public void onDictionaryDismissed(Bundle args) {
    //method stub
  }

  @Override
  public void onLostFocus(View v) {
    String handlerName = ((FormFieldWidget)v).getFormField().getOnLostFocusHandlerName();
    HandlerInvoker.invoke(this, handlerName);
  }

  /**
   * FILE downloads through the form controller only if it is the deposit petition controller, URL
   * opens a view intent, TEXT shows the content in a message dialog with a null title; any other
   * type does nothing.
   */
  public void onMoreClick() {
    String typeAgreement = getField("BankAgreementType").getValue();
    String contentValue = getField("BankAgreementContent").getValue();
    switch (typeAgreement) {
      case "FILE":
        IDocumentFormController formController =
                ((IDocumentForm)recyclerView.getContext()).getFormController();
        if (formController instanceof IssueDepositPetitionEditFormController)
          ((IssueDepositPetitionEditFormController) formController).downloadFile(contentValue);
        break;
      case "URL":
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(contentValue));
        recyclerView.getContext().startActivity(intent);
        break;
      case "TEXT":
        Bundle args = androidx.mediarouter.media.CommonCalls.sizedBundleOf(1, "Title", null);
        DialogHelper.showMessageDialog(recyclerView.getContext(), contentValue, args, null);
        break;
    }
  }

  /**
   * A typed refund number is copied only into an empty interest number and only while
   * capitalization is off; an existing interest number is never overwritten.
   */
  public void onRefundAccountLostFocus() {
    FormField interestAccField = getField("InterestAccount");
    if (!hasCapitalization() && TextUtils.isEmpty(interestAccField.getValue())) {
      String refundAcc = getField("RefundAccount").getValue();
      interestAccField.setValue(refundAcc);
      notifyFieldChanged(interestAccField);
    }
  }

  /**
   * Unticking clears name and phone before hiding them; ticking only shows them.
   */
  public void onSpecifyContactPersonChange() {
    boolean specifiedContactPerson = "1".equals(getField(SPECIFY_CONTACT_PERSON_FIELD_NAME).getValue());
    FormField nameField = getField("ContactPersonName");
    FormField phoneField = getField("ContactPersonPhone");
    if (!specifiedContactPerson) {
      nameField.setValue("");
      phoneField.setValue("");
    }
    nameField.setVisible(specifiedContactPerson);
    phoneField.setVisible(specifiedContactPerson);
    ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).updateDataSetVisibility();
    notifyFieldChanged(nameField);
    notifyFieldChanged(phoneField);
  }

  /**
   * Only derives visibility and display from stored values, in order branch, source, refund,
   * interest, comment, contact, agreement; it does not notify the adapter itself.
   */
  @Override
  public void setupForm() {
    setupBranch();
    setupSourceAccount();
    setupRefundBank();
    setupInterestBank();
    setupComment();
    setupContactPersonData();
    setupAgreement();
  }

}
