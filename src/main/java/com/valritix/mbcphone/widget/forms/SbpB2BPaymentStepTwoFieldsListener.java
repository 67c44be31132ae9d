/*
 * Drives the second step of a business fast-payment form, applying rules to fields that live in
 * the adapter of a RecyclerView and are looked up by name. setupForm prepares visibility,
 * editability and hints, then reports the form as filled. User edits reach the public handler
 * methods through HandlerInvoker, which is given the handler names stored on each field. Amount
 * and NDS edits go through calcNDSAndFillFields, which rewrites the NDS fields, calculation type
 * and ground text and records the last amount and NDS values. Commission is requested from the
 * form controller of the hosting activity once per amount change, when the user touches the list,
 * presses back, Done or Enter, or leaves the amount field after changing it.
 */
package com.valritix.mbcphone.widget.forms;

import app.format.AmountViewFormatter;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import R.AccountAccessChecker;
import app.callbacks.DictionaryCloseListener;
import handlers.HandlerInvoker;
import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import parsing.ValueParser;
import app.resources.StringIds;
import app.validation.ValidationSeverity;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.NDSCalculationType;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.widget.fields.EditTextFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.validation.FormFieldValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as field, date-picker and dictionary listener at once, so the adapter, date picker and
 * dictionary all call back into this one object. The RecyclerView's adapter must be a
 * DocumentEditFormRVAdapter, and its context must be both an AppCompatActivity and an
 * IDocumentForm whose controller is a SbpB2BPaymentEditStepTwoFormController.
 */
public class SbpB2BPaymentStepTwoFieldsListener implements IFieldAdvancedListener, IDocumentFormFieldsListener,
        DictionaryCloseListener {

  /**
   * Name of the field whose label setupNDS switches between the with-NDS and without-NDS texts.
   */
  private static final String NDS_SIGN_TEXT_FIELD_NAME = "NDSsignText";

  /**
   * buildGround uses this pattern to find and cut the current NDS clause when the ground text does
   * not contain the localized without-NDS text. The clause may begin with a line break, which is
   * removed along with it.
   */
  private static final String NDS_STRING_REGEX =
    "(\\n([\u0412\u0432])\\s\u0442\u043e\u043c\\s|([\u0412\u0432])\\s\u0442\u043e\u043c\\s).*\u041d\u0414\u0421" +
            "(.*\u0440\\.|.*%|.*)";

  /**
   * Alternative pattern that buildGround uses when the ground text already contains the localized
   * without-NDS text.
   */
  private static final String NDSALT_STRING_REGEX = "(\\n\u041d\u0414\u0421|\\s\u041d\u0414\u0421|\u041d\u0414\u0421) \u043d\u0435 \u043e\u0431\u043b\u0430" +
          "\u0433\u0430\u0435\u0442\u0441\u044f";

  private final RecyclerView recyclerView;

  private final BankDataIndex bankData;

  private final FormFillListener formFillListener;


  /**
   * Upper limit for the amount, read once in the constructor and used by both the hint and
   * checkAmount.
   */
  private final double maxAmount;

  /**
   * Bank record IDs of the customer's branches for which B2B fast payments are allowed, used to
   * narrow the payer account list.
   */
  private final List<String> allowedBranchesIds;

  /**
   * Stays null when the amount comes from the response, because setupAmount builds it only for an
   * editable amount.
   */
  private String amountHint;

  /**
   * Last amount, NDS sum and NDS percent that calcNDSAndFillFields worked with. The lost-focus
   * handlers compare new input against them to skip recalculating when nothing changed.
   */
  private double savedAmount;

  private double savedNDSPercent;

  private double savedNDS;

  /**
   * Set by every amount change and cleared by autoSyncCommission, so many keystrokes lead to at
   * most one commission request.
   */
  private boolean needAutoSyncCommission;


  public SbpB2BPaymentStepTwoFieldsListener(RecyclerView recyclerView, BankDataIndex bankData,
                                            FormFillListener formFillListener) {
    this.recyclerView = recyclerView;
    this.bankData = bankData;
    this.formFillListener = formFillListener;

    // Falls back to 1.00000001E06 when the setting is missing or unparseable. That value is
    // 1000000.01, so subtracting 0.01 gives a limit of about 1000000.00.
    FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
    String maxSumStr = settings.getSettingValue("systemFastPay",
            SettingKey.SBP_B2B_MAX_AMOUNT.toString());
    double maxSum = ValueParser.parseDouble(maxSumStr, 1.00000001E06);
    maxAmount = maxSum - 0.01d;

    // Asks the access checker about each branch of the current customer and keeps only the
    // approved branch IDs. The customer must be found, because getBranches is called on it
    // directly.
    allowedBranchesIds = new ArrayList<>();
    Customer customer = bankData.findCustomer(AccountUtils.getCustomerId());
    for (Branch branch : customer.getBranches()) {
      String branchBankRecordID = branch.getBankRecordID();
      if (AccountAccessChecker.getInstance().isSbpPaymentB2BAllowed(customer.getBankRecordID(), branchBankRecordID)) {
        allowedBranchesIds.add(branchBankRecordID);
      }
    }

    // Any touch on the list first flushes a pending commission request, which covers the user
    // tapping elsewhere after typing an amount.
    recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        autoSyncCommission();
        // Returning false leaves the touch with the list and its children, so scrolling and taps
        // work as usual.
        return false;
      }

      @Override
      public void onTouchEvent(RecyclerView rv, MotionEvent e) {
      }

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
      }
    });
  }

  /**
   * Handles a chosen dictionary item. Only the Account dictionary is acted on, and a missing item,
   * field name or dictionary name ends the call early.
   */
  private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues item) {
    if (item == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(dictionaryName)) {
      return;
    }
    FormField field = getField(fieldName);
    switch (dictionaryName) {
      case "Account": {
        // An unparseable Value gives -1 and is skipped by the check below, so no account is
        // filled.
        int accountId = androidx.mediarouter.media.CommonCalls.parseIntOr(-1, item.getAsString("Value"));
        if (accountId < 0) {
          break;
        }
        FormUiUtils.fillAccountField((AccountField) field, accountId, false, false);

        // After filling the payer account, the branch and BIC are taken from the branch linked to
        // the account's context relation, which keeps them consistent with the chosen account.
        Account account = bankData.findAccountById(accountId);
        Branch payerBranch = bankData.getRelation(account.getContextRelationID()).branch;
        getField("BranchBankRecordID").setValue(payerBranch.getBankRecordID());
        getField("PayerBankBIC").setValue(payerBranch.getBIC());
        break;
      }
    }
  }

  /**
   * The same bundle filters accounts in setupAccount and is passed to the Account dictionary, so
   * the count that decides whether the field is enabled matches the list the user sees.
   */
  private Bundle getAccountListParams() {
    Bundle bundle = DocumentHelper.buildCurrencyBundle();
    bundle.putString("CustomerBankRecordId", getField("CustomerBankRecordID").getValue());
    bundle.putStringArray("BRANCHES_IDS", allowedBranchesIds.toArray(new String[0]));
    return bundle;
  }

  /**
   * Every field name used in this class must exist in the adapter's map. A missing one fails at
   * once with IllegalArgumentException instead of leaving a null to fail later.
   */
  private FormField getField(String fieldName) {
    FormField field = ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getFieldsMap().get(fieldName);
    if (field == null) {
      throw new IllegalArgumentException(
              org.spongycastle.jcajce.provider.digest.StringJoins.concat("Not found form field: ", fieldName));
    }
    return field;
  }

  /**
   * Only the release of the back key counts, so the commission request fires once per press and
   * not on both key down and key up.
   */
  private void handleKeyPreIme(int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
      autoSyncCommission();
    }
  }

  private void notifyFieldChanged(FormField field) {
    ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(field);
  }

  /**
   * Unpacks the dictionary result bundle into name, field and item for dictionaryCallback. A
   * missing dictionary name becomes an empty string, which dictionaryCallback then ignores.
   */
  private void onDictionaryItemChosen(Bundle dictionaryResult) {
    String dictionaryName = dictionaryResult.getString("DictionaryName", "");
    String fieldName = dictionaryResult.getString("FieldName");
    ContentValues selectedItem = dictionaryResult.getParcelable("DictionaryItemData");
    dictionaryCallback(dictionaryName, fieldName, selectedItem);
  }

  private void setupAccount() {
    List<com.valritix.mbcphone.structures.Account> filteredAccounts =
            DocumentHelper.filterAccountsByBundle(bankData, getAccountListParams());
    // With one matching account or none there is nothing to choose, so the payer account field is
    // enabled only when more than one account passes the filter.
    getField("PayerAccount").setEnabled(filteredAccounts.size() > 1);
  }

  private void setupAmount() {
    FormField field = getField("Amount");
    String isResponseAmountStr = getField("IsResponseAmount").getValue();
    // Only the exact string "1" marks the amount as coming from the response. Any other value,
    // including null, leaves the field editable.
    boolean isResponseAmount = "1".equals(isResponseAmountStr);
    field.setEditable(!isResponseAmount);
    if (!isResponseAmount) {
      // The hint shows the formatted limit followed by the currency symbol. When the symbol lookup
      // returns an empty value, the raw currency code is shown instead.
      String amountText = AmountFormatter.format(maxAmount, null, -1, -1);
      String currCode = getField("CurrCode").getValue();
      String currSymbol = AmountViewFormatter.currencySymbol(currCode);
      if (TextUtils.isEmpty(currSymbol)) {
        currSymbol = currCode;
      }
      amountText = amountText + " " + currSymbol;
      amountHint = LocalizationUtils.formatLocalizedString(recyclerView.getContext(),
              StringIds.warningNeedAmountNotBiggerThenTmpl, amountText);
      field.setHint(amountHint);
    }
  }

  /**
   * Shows the commission text only when the systemFastPay setting equals "1".
   */
  private void setupCommissionAmount() {
    FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
    boolean isVisible = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.SBP_COMMISSION_B2B,
            settings, "systemFastPay", "1");

    FormField commissionAmountTextField = getField("CommissionAmountText");
    commissionAmountTextField.setVisible(isVisible);

    String amount = getField("Amount").getValue();
    String commissionAmount = getField("CommissionAmount").getValue();
    // When the commission is shown, an amount exists and no commission has been loaded yet, a
    // request is made. In every other case the current commission value, even an empty one, is
    // pushed to both commission fields.
    if (isVisible && !TextUtils.isEmpty(amount) && TextUtils.isEmpty(commissionAmount)) {
      syncCommission();
    } else {
      updateCommission(commissionAmount);
    }
  }

  private void setupGround() {
    String value = getField("IsResponseGround").getValue();
    boolean isResponseGround = "1".equals(value);
    getField("Ground").setEditable(!isResponseGround);
  }

  /**
   * Reads the NDS flag and whether the NDS sum came from the response, then sets the label,
   * visibility and editability of the NDS fields to match.
   */
  private void setupNDS() {
    String ndsSign = getField("NDSsign").getValue();
    boolean isNDS = "1".equals(ndsSign);
    String isResponseNDSsum = getField("IsResponseNDSsum").getValue();
    boolean isResponseNDSsumInt = "1".equals(isResponseNDSsum);
    boolean editable = !isResponseNDSsumInt;

    FormField ndsSignTextField = getField(NDS_SIGN_TEXT_FIELD_NAME);
    ndsSignTextField.setLabel(
            LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                    isNDS ? StringIds.subjectNDS : StringIds.paymentGroundWithoutNds)
    );

    FormField ndsSumField = getField("NDSSum");
    ndsSumField.setVisible(isNDS);
    ndsSumField.setEditable(editable);
    // A sum that parses to zero, or cannot be parsed, is shown as an empty field instead of 0.
    double ndsSumDouble = ValueParser.parseDoubleOrDefault(ndsSumField.getValue(), 0d);
    if (Double.compare(ndsSumDouble, 0) == 0) {
      ndsSumField.setValue("");
    }

    FormField ndsPercentField = getField("NDSPercent");
    // The percent is hidden when the response supplies the sum, because the percent is then only
    // derived from it.
    ndsPercentField.setVisible(isNDS && !isResponseNDSsumInt);
    double ndsPercentDouble = ValueParser.parseDoubleOrDefault(ndsPercentField.getValue(), 0d);
    if (Double.compare(ndsPercentDouble, 0) == 0) {
      ndsPercentField.setValue("");
    }
    // When either value is empty, a percent-driven recalculation runs. If the percent is empty and
    // the sum did not come from the response, both fields end up empty (see clearNdsFields in
    // calcNDSAndFillFields).
    if (TextUtils.isEmpty(ndsSumField.getValue()) || TextUtils.isEmpty(ndsPercentField.getValue())) {
      calcNDSAndFillFields(false);
    }
  }

  private void setupPayerUIP() {
    FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
    String isVisibleStr = settings.getSettingValue("systemFastPay",
            SettingKey.SBP_B2B_TRANSFER_SHOW_UIP.toString());
    boolean isVisible = "1".equals(isVisibleStr);
    getField("PayerUIP").setVisible(isVisible);
  }

  /**
   * Receiver account and receiver UIP are shown only when they already hold a value.
   */
  private void setupReceiverAccount() {
    FormField field = getField("ReceiverAccount");
    field.setVisible(!TextUtils.isEmpty(field.getValue()));
  }

  /**
   * Puts the receiver bank BIC into the bank-name field as its hint.
   */
  private void setupReceiverBank() {
    String sbpBankBIC = getField("ReceiverSbpBankBIC").getValue();
    FormField field = getField("ReceiverSbpBankName");
    field.setHint(sbpBankBIC);
  }

  private void setupReceiverUIP() {
    FormField field = getField("ReceiverUIP");
    field.setVisible(!TextUtils.isEmpty(field.getValue()));
  }

  /**
   * Collects branch, BIC, payer account, amount and current commission, and hands them to the form
   * controller's loadCommission.
   */
  private void syncCommission() {
    String branchBankRecordID = getField("BranchBankRecordID").getValue();
    String payerBankBIC = getField("PayerBankBIC").getValue();
    String amountStr = getField("Amount").getValue();
    String commisionStr = getField("CommissionAmount").getValue();
    String payerAccountStr = getField("PayerAccount").getValue();

    // Strips spaces from amount and commission, so a grouped value such as "1 000.50" is sent as
    // "1000.50".
    amountStr = amountStr.replace(String.valueOf(' '), "");
    commisionStr = commisionStr.replace(String.valueOf(' '), "");

    // The RecyclerView's context is cast to IDocumentForm, and its controller to the step-two
    // controller type.
    IDocumentForm docForm = (IDocumentForm) recyclerView.getContext();
    SbpB2BPaymentEditStepTwoFormController formController =
            (SbpB2BPaymentEditStepTwoFormController) docForm.getFormController();

    formController.loadCommission(branchBankRecordID, payerBankBIC, payerAccountStr, amountStr, commisionStr);
  }

  private void autoSyncCommission() {
    if (needAutoSyncCommission) {
      // The flag is cleared before the empty-amount check, so an empty amount uses up the pending
      // request without loading anything.
      needAutoSyncCommission = false;
      if (TextUtils.isEmpty(getField("Amount").getValue())) {
        return;
      }
      syncCommission();
    }
  }

  // Removes the existing VAT clause from the ground text and inserts the new one in its place
  private String buildGround(String groundText, String ndsString) {
    // Picks the alternative pattern when the ground already carries the localized without-NDS
    // text, and the main pattern otherwise.
    Pattern pattern = null;
    if (groundText
            .contains(LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.paymentGroundWithoutNds))) {
      pattern = Pattern.compile(NDSALT_STRING_REGEX);
    } else {
      pattern = Pattern.compile(NDS_STRING_REGEX);
    }
    Matcher matcher = pattern.matcher(groundText);
    // The insertion point is where the first match began, or the end of the text when nothing
    // matches. For "Goods" with no clause, start is 5 and the result is "Goods" plus a line break
    // plus the new clause.
    int start = groundText.length();
    if (matcher.find()) {
      start = matcher.start();
    }
    // Every match is removed, but text before the first match is unchanged, so start still points
    // to the same place in the shortened text.
    StringBuilder stringBuilder = new StringBuilder(matcher.replaceAll(""));
    // At position 0, which also covers an empty ground, no line break is added. An empty ground
    // therefore becomes just the new clause.
    if (start == 0) {
      stringBuilder.insert(start, ndsString);
    } else {
      stringBuilder.insert(start, "\n" + ndsString);
    }
    return stringBuilder.toString();
  }

  /**
   * A zero amount or one above the maximum is marked as an error and the hint is cleared, and the
   * check fails. Only a zero amount also shows a dialog; an amount above the limit fails with its
   * error on the field.
   */
  private boolean checkAmount() {
    FormField amountField = getField("Amount");

    // An empty or unparseable amount reads as 0 and is therefore treated as a zero amount.
    double amountValue = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.d, amountField.getValue());
    String messageText = null;
    if (Double.compare(amountValue, 0) == 0 || Double.compare(amountValue, maxAmount) > 0) {
      amountField.setValidationError(
              new FormFieldValidator.ValidationError(amountHint, ValidationSeverity.ERROR)
      );
      amountField.setHint(null);
      if (Double.compare(amountValue, 0) == 0) {
        messageText = LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.warningNeedAmountSbp);
      }
    } else {
      amountField.setValidationError(null);
      amountField.setHint(amountHint);
    }
    // Marks a lite update and then notifies the adapter, so the error state and hint are redrawn
    // at once.
    amountField.setLiteUpdate(true);
    notifyFieldChanged(amountField);
    if (!TextUtils.isEmpty(messageText)) {
      DialogHelper.showMessageDialog(recyclerView.getContext(), messageText, null, null);
      return false;
    }
    // Only reached when no dialog was shown: false for an amount above maxAmount, true otherwise.
    return Double.compare(amountValue, maxAmount) <= 0;
  }

  /**
   * Checked only when NDSsign is "1". The NDS sum must be present and no larger than the amount.
   * For example, 20 against 120 passes and 130 against 120 fails.
   */
  private boolean checkNDS() {
    FormField amountField = getField("Amount");
    double amountValue = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0d, amountField.getValue());

    String messageText = null;
    String isNDSStr = getField("NDSsign").getValue();
    if ("1".equals(isNDSStr)) {
      // Here the fallback is null, not 0, so an empty or unparseable sum is reported as missing
      // and is not treated as zero.
      Double sumNDS = ValueParser.parseDouble(getField("NDSSum").getValue(), null);
      if (sumNDS == null) {
        messageText = LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.warningNeedNDSSum);
      } else if (Double.compare(sumNDS, amountValue) > 0) {
        messageText = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                StringIds.warningNeedNDSSumSmallerThenAmount);
      }
    }
    if (!TextUtils.isEmpty(messageText)) {
      DialogHelper.showMessageDialog(recyclerView.getContext(), messageText, null, null);
      return false;
    }
    return true;
  }

  /**
   * Always reports the form as filled, and does nothing when no listener was given.
   */
  public void notifyFormFillListener() {
    if (formFillListener != null) {
      formFillListener.onFormFillStateChanged(true);
    }
  }

  /**
   * Reached by name through HandlerInvoker. It only marks a commission request as pending; the
   * request itself is sent later.
   */
  public void onAmountChanged() {
    needAutoSyncCommission = true;
  }

  /**
   * Validates the amount first, then recalculates NDS and the pending commission only when the
   * parsed amount differs from the one calcNDSAndFillFields last used.
   */
  public void onAmountLostFocus() {
    checkAmount();
    FormField amountField = getField("Amount");
    Double amountDouble = ValueParser.parseDouble(amountField.getValue(), 0d);
    if (amountDouble.compareTo(savedAmount) != 0) {
      calcNDSAndFillFields(false);
      autoSyncCommission();
    }
  }

  @Override
  public void onCallDatePicker(View view) {
    SelectDateFieldWidget widget = (SelectDateFieldWidget) view;
    FormField field = widget.getFormField();
    Bundle dateBundle = new Bundle();
    if (!TextUtils.isEmpty(field.getValue())) {
      // An existing value is parsed as a date in milliseconds, falling back to today, so the
      // picker opens on it. The field name travels in the bundle so onSelectDate and onClearDate
      // can find the field again.
      long currentValue = ValueParser.parseDateMillis(field.getValue(), DateUtils.todayMillis());
      dateBundle.putLong("Date", currentValue);
    }
    dateBundle.putString("FieldName", field.getName());

    DatePickerFragment picker = new DatePickerFragment();
    picker.setArguments(dateBundle);
    picker.setOnDateSetListener(this);
    picker.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
  }

  @Override
  public void onCallDictionary(View view) {
    // Builds the dictionary request from the field's dictionary name and field name. The Account
    // dictionary also gets the customer and allowed-branch filter.
    FormFieldWidget dictionaryField = (FormFieldWidget) view;
    FormField formField = dictionaryField.getFormField();
    String dictionaryName = formField.getDictionaryName();
    Bundle bundle = androidx.mediarouter.media.CommonCalls.bundleOf(
            "DictionaryName", dictionaryName, "FieldName", formField.getName());

    if ("Account".equals(dictionaryName)) {
      bundle.putAll(getAccountListParams());
    }
    FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), bundle, this, formField);
  }

  @Override
  public void onChange(View view) {
    FormFieldWidget fieldWidget = (FormFieldWidget) view;
    // Runs the field's own change handler, looked up by name, before any amount-specific wiring.
    HandlerInvoker.invoke(this, fieldWidget.getFormField().getOnChangeHandlerName());

    if ("Amount".equals(fieldWidget.getFormField().getName())) {
      EditTextFieldWidget amountField = (EditTextFieldWidget) view;
      // The amount's editor gets listeners that flush a pending commission request on Done, Enter
      // or back. They are attached again on each change, which replaces the previous ones.
      amountField.getEditText().setOnEditorActionListener((v, actionId, event) -> {
        // Because && binds tighter than ||, this reads as (an Enter key event) or (the Done
        // action), so Done also triggers when no key event is present.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
          autoSyncCommission();
        }
        return false;
      });
      ((StyledTextInputEditText) amountField.getEditText()).setOnKeyPreImeListener(
              (keyCode, event) -> handleKeyPreIme(keyCode, event));
    }
  }

  @Override
  public void onClearDate(Bundle dateBundle) {
    // Clearing a date sets the field to null, not to an empty string.
    FormField field = getField(dateBundle.getString("FieldName"));
    field.setValue(null);
    notifyFieldChanged(field);
  }

  @Override
  public void onClick(View clickedView) {
    FormFieldWidget fieldWidget = (FormFieldWidget) clickedView;
    HandlerInvoker.invoke(this, fieldWidget.getFormField().getOnClickHandlerName());
  }

  @Override
  public void onDictionaryClosed(Bundle dictionaryResult) {
    FormField field = getField(dictionaryResult.getString("FieldName"));
    // A chosen item goes through the dictionary callback, while free text is stored as is. The
    // field is redrawn in both cases and also when neither key is present.
    if (dictionaryResult.containsKey("DictionaryItemData")) {
      onDictionaryItemChosen(dictionaryResult);
    } else if (dictionaryResult.containsKey("Text")) {
      field.setValue(dictionaryResult.getString("Text"));
    }
    notifyFieldChanged(field);
  }

  @Override
  public void onDictionaryDismissed(Bundle dict) {
  }

  @Override
  public void onLostFocus(View lostFocusView) {
    FormFieldWidget fieldWidget = (FormFieldWidget) lostFocusView;
    HandlerInvoker.invoke(this, fieldWidget.getFormField().getOnLostFocusHandlerName());
  }

  public void onNDSPercentLostFocus() {
    FormField ndsPercentField = getField("NDSPercent");
    Double ndsPercent = ValueParser.parseDoubleOrDefault(ndsPercentField.getValue(), 0d);
    // Recalculates from the percent when it is zero or empty, or when it differs from the last
    // value used.
    if (Double.compare(ndsPercent, 0) == 0 || ndsPercent.compareTo(savedNDSPercent) != 0) {
      calcNDSAndFillFields(false);
    }
  }

  public void onNDSSumLostFocus() {
    checkNDS();
    FormField ndsSumField = getField("NDSSum");
    Double ndsSum = ValueParser.parseDoubleOrDefault(ndsSumField.getValue(), 0d);
    // Shows any NDS dialog first, then recalculates from the sum when it is zero or empty, or when
    // it differs from the last value used.
    if (Double.compare(ndsSum, 0) == 0 || ndsSum.compareTo(savedNDS) != 0) {
      calcNDSAndFillFields(true);
    }
  }

  @Override
  public void onSelectDate(Bundle dateBundle) {
    String fieldName = dateBundle.getString("FieldName");
    long timeMillis = dateBundle.getLong("Date");

    FormField field = getField(fieldName);
    field.setValue(String.valueOf(timeMillis));
    notifyFieldChanged(field);
  }

  /**
   * Amount is set up before NDS, whose recalculation reads the amount, and commission comes last
   * so it sees the final amount. Only then is the fill listener told the form is filled.
   */
  @Override
  public void setupForm() {
    setupAccount();

    setupPayerUIP();

    setupReceiverAccount();
    setupReceiverBank();
    setupReceiverUIP();

    setupAmount();
    setupNDS();
    setupGround();

    setupCommissionAmount();

    notifyFormFillListener();
  }

  /**
   * An empty commission clears both the raw field and the text field. Otherwise the raw value is
   * kept and the text field gets the formatted amount plus a currency symbol.
   */
  public void updateCommission(String commissionAmount) {
    FormField commissionAmountField = getField("CommissionAmount");
    FormField commissionAmountTextField = getField("CommissionAmountText");
    if (TextUtils.isEmpty(commissionAmount)) {
      commissionAmountField.setValue("");
      commissionAmountTextField.setValue("");
    } else {
      commissionAmountField.setValue(commissionAmount);

      String currCode = getField("CurrCode").getValue();
      String currSymbol = AmountViewFormatter.currencySymbol(currCode);
      // Falls back to the currency code only when the symbol is null.
      if (currSymbol == null) {
        currSymbol = currCode;
      }

      // An unparseable commission is formatted as 0.
      double savedCommission = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0d, commissionAmount);

      commissionAmountTextField.setValue(
              AmountFormatter.format(savedCommission, null, -1, -1) + " " + currSymbol
      );
    }

    notifyFieldChanged(commissionAmountField);
    notifyFieldChanged(commissionAmountTextField);
  }

  @Override
  public void updateDocumentNumber(String number) {
  }

  /**
   * isNDSSum chooses the direction: true derives the percent from the sum, false derives the sum
   * from the percent, unless the response supplied the sum, in which case the percent is always
   * derived. It also sets the calculation type, system name and ground text, and records the
   * values it used.
   */
  public void calcNDSAndFillFields(boolean isNDSSum) {
    String valAmount = getField("Amount").getValue();
    double sumAll = ValueParser.parseDoubleOrDefault(valAmount, 0d);
    String nds = getField("NDSSum").getValue();
    double sumNDS = ValueParser.parseDoubleOrDefault(nds, 0d);
    String ndsPercentStr = getField("NDSPercent").getValue();
    double ndsPercent = ValueParser.parseDoubleOrDefault(ndsPercentStr, 0d);

    String ground = getField("Ground").getValue();
    String ndsSign = getField("NDSsign").getValue();
    boolean isNDS = "1".equals(ndsSign);

    String isResponseNDSsum = getField("IsResponseNDSsum").getValue();
    boolean isResponseNDSsumBool = "1".equals(isResponseNDSsum);

    String isResponseGround = getField("IsResponseGround").getValue();
    boolean isResponseGroundBool = "1".equals(isResponseGround);

    if (isNDS) {
      Double ndsPercentTemp;
      Double sumNDSTemp;
      if (isNDSSum || isResponseNDSsumBool) {
        // The percent is taken on the net amount. For amount 120 and sum 20, 20*100/(120-20) gives
        // 20. A sum at or above the amount, including an amount of 0, gives 0 and avoids division
        // by zero.
        ndsPercentTemp =
                Double.compare(sumNDS, sumAll) < 0 ? sumNDS * 100 / (sumAll - sumNDS) : 0;
        ndsPercentTemp = AmountFormatter.roundValue(ndsPercentTemp);
        ndsPercent = ndsPercentTemp;
      } else {
        // The reverse formula: for percent 20 and amount 120, 20*120/120 gives a sum of 20. Both
        // results are rounded by AmountFormatter.roundValue.
        sumNDSTemp = ndsPercent * sumAll / (ndsPercent + 100);
        sumNDSTemp = AmountFormatter.roundValue(sumNDSTemp);
        sumNDS = sumNDSTemp;
      }
      FormField ndsPercentField = getField("NDSPercent");
      FormField ndsSumField = getField("NDSSum");
      // When the field that drives the calculation is empty, both NDS fields are cleared instead
      // of showing a value derived from nothing.
      boolean clearNdsFields = false;
      if (isNDSSum && "".equals(ndsSumField.getValue())
              || !isNDSSum && !isResponseNDSsumBool && "".equals(ndsPercentField.getValue())) {
        clearNdsFields = true;
      }
      ndsPercentField.setValue(clearNdsFields ? "" : String.valueOf(ndsPercent));
      ndsSumField.setValue(clearNdsFields ? "" : String.valueOf(sumNDS));

      ndsPercentField.setLiteUpdate(true);
      ndsSumField.setLiteUpdate(true);

      ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(ndsPercentField);
    }

    // The type is 1 when the percent equals the rate from DocumentHelper.getVatRate, 0 for any
    // other percent, and 3 when there is no NDS.
    double ndsRate = DocumentHelper.getVatRate();
    int ndsCalculationType = -1;
    if (isNDS) {
      if (Double.compare(ndsPercent, ndsRate) == 0) {
        ndsCalculationType = 1;
      } else {
        ndsCalculationType = 0;
      }
    } else {
      ndsCalculationType = 3;
    }
    getField("NDSCalculationType").setValue(String.valueOf(ndsCalculationType));

    // The system name comes from the matching NDSCalculationType. If none is found, the code from
    // DocumentHelper.getVatCode is used.
    NDSCalculationType calcType =
            DocumentHelper.findNdsCalculationType(ndsCalculationType, null);
    getField("NDSSystemName").setValue(
            calcType != null ? calcType.getSystemName() : DocumentHelper.getVatCode(ndsCalculationType)
    );
    if (!isResponseGroundBool) {
      String groundText = DocumentHelper.getPaymentGroundText(recyclerView.getContext(), ndsCalculationType);
      if (isNDS) {
        // The percent and sum put into the ground template always use '.' as the decimal
        // separator, and spaces are also removed from the sum.
        char decimalSeparator = AmountFormatter.decimalSeparator;
        String ndsString = AmountFormatter.format(sumNDS, null, -1, -1)
                .replace(decimalSeparator, '.')
                .replace(String.valueOf(' '), "");
        groundText = String.format(groundText,
                AmountFormatter.format(ndsPercent, null, -1, -1).replace(decimalSeparator, '.'), ndsString);
      }
      // The ground is rewritten only when it does not already contain the new clause, so running
      // this again with the same values leaves the text as it is.
      if (!ground.contains(groundText.trim())) {
        ground = buildGround(ground, groundText);
        getField("Ground").setValue(ground);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(getField("Ground"));
      }
    }

    // Recorded for the lost-focus handlers. When a value ends up cleared, the computed value is
    // still the one stored here.
    savedAmount = sumAll;
    savedNDS = sumNDS;
    savedNDSPercent = ndsPercent;
  }

  /**
   * Requests the commission at once, ignoring the pending flag. An empty amount shows the
   * need-amount dialog instead.
   */
  public void checkAmountAndSyncCommission() {
    if (!TextUtils.isEmpty(getField("Amount").getValue())) {
      syncCommission();
    } else {
      DialogHelper.showMessageDialog(recyclerView.getContext(),
              LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.warningNeedAmountSbp),
              null, null);
    }
  }


  /**
   * Stops at the first failing check, so at most one message dialog is shown.
   */
  @Override
  public boolean checkControls() {
    if (!checkAmount()) {
      return false;
    }
    if (!checkNDS()) {
      return false;
    }
    return true;
  }


  /**
   * Callback through which setupForm reports that the form has been filled.
   */
  public interface FormFillListener {

    void onFormFillStateChanged(boolean isFormFilled);
  }

  /**
   * Static entry point that lets outside code send pre-IME key events to the private back-key
   * handler.
   */
  public static void onKeyPreIme(SbpB2BPaymentStepTwoFieldsListener listener, int keyCode, KeyEvent event) {
    listener.handleKeyPreIme(keyCode, event);
  }
}
