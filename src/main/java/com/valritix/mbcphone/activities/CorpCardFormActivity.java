/*
 * Shows a read-only form with one corporate card's details, taken from the local database by the
 * ID in the "CORP_CARD_ID" intent extra. onCreate sets up the toolbar and inflates the card
 * layout. It checks through requireView that every value view and every label exists, attaches the
 * form, and then fills each field from the card's named values. Bank and branch details come from
 * the shared bank data index. The Up button returns to the previous screen without confirmation.
 */
package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.format.DateUtils;
import app.format.DocumentHelper;

import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Отображение формы с информацией о корпоративной карте
 *
 */

public class CorpCardFormActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before any layout work when the base class reports the process was killed;
        // everything below reads app-level data through MBSClient.getAppContext().
        if(isAppWasKilled())
            return;

        setContentView(LayoutIds.corp_card_view_form_activity);

        setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
        // getSupportActionBar() returns the toolbar only because setSupportActionBar was called on
        // the line above, so these two steps must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden because the text is shown in the layout's own title
        // TextView set just below.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);
        ((TextView)findViewById(ResourceIds.title)).setText(LocalizationUtils.getLocalizedString(this, StringIds.cardInfo));

        // Получаем ID корпоративной карты
        String cardID = getIntent().getStringExtra("CORP_CARD_ID");
        // Извлекаем карту из БД
        CorpCard corpCard = MBSClient.getAppContext().getDBUtility().getCorpCard(cardID);
        // The card stores only a branch record ID, and this index is used below to turn it into a
        // BIC and a branch name.
        BankDataIndex mBankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        
        // Контент
        ViewGroup content = (ViewGroup) findViewById(ResourceIds.content);

        // attachToRoot is false, so inflate returns the form itself and not the container; lookups
        // are scoped to the form, and it is added to content only after every check passes.
        View form = LayoutInflater.from(content.getContext()).
                inflate(LayoutIds.corp_card_view_layout, content, false);

        // Every lookup goes through requireView, so a layout missing a view fails here with the
        // resource name instead of later with an unnamed null dereference.
        TextView generalCardNumber = (TextView) requireView(ResourceIds.card_number_masked, form);
    	TextView type = (TextView) requireView(ResourceIds.type, form);
    	TextView status = (TextView) requireView(ResourceIds.status, form);
    	TextView expiryDate = (TextView) requireView(ResourceIds.expiry_date, form);
    	TextView ownerName = (TextView) requireView(ResourceIds.owner_name, form);
    	TextView ownerNameEmbossed = (TextView) requireView(ResourceIds.owner_name_embossed, form);
    	TextView currency = (TextView) requireView(ResourceIds.currency, form);
    	TextViewMasked account = (TextViewMasked) requireView(ResourceIds.account, form);
    	TextView bic = (TextView) requireView(ResourceIds.bic, form);
    	TextView branchName = (TextView) requireView(ResourceIds.branch_name, form);
    	TextViewMasked balance = (TextViewMasked) requireView(ResourceIds.balance, form);
    	TextViewMasked blockedFunds = (TextViewMasked) requireView(ResourceIds.blocked_funds, form);
    	TextView category = (TextView) requireView(ResourceIds.category, form);
    	// The category value and this label are shown or hidden together at the end of onCreate.
    	StyledAppCompatTextView categoryLabel = (StyledAppCompatTextView) requireView(ResourceIds.category_label, form);
        // Подписи полей тоже обязательны в разметке
        requireView(ResourceIds.amount_label, form);
        requireView(ResourceIds.balance_label, form);
        requireView(ResourceIds.bic_label, form);
        requireView(ResourceIds.blocked_funds_label, form);
        requireView(ResourceIds.branch_name_label, form);
        requireView(ResourceIds.card_number_label, form);
        requireView(ResourceIds.currency_label, form);
        requireView(ResourceIds.expiry_date_label, form);
        requireView(ResourceIds.owner_name_embossed_label, form);
        requireView(ResourceIds.owner_name_label, form);
        requireView(ResourceIds.status_label, form);
        requireView(ResourceIds.type_label, form);
    	// The cast needs the inflated root to be a LinearLayout, otherwise ClassCastException is
    	// thrown; a failed requireView check above stops before anything is attached.
    	content.addView((LinearLayout) form); 
    	
        // Обработка полученной из БД информации
        generalCardNumber.setText(
                DocumentHelper.formatAccountNumber(corpCard.getStringValueByName("CardNumberMasked")));
        type.setText(corpCard.getStringValueByName("Type"));
        status.setText(corpCard.getStringValueByName("StatusName"));
        
        // The expiry date is held as a Long and checked for null; a missing value shows the
        // "--.----" placeholder, and otherwise it is formatted with the month and two-digit-year
        // pattern.
        Long expiryDateValue = corpCard.getLongValueByName("ExpiryDate");
        String expirationMonth = expiryDateValue == null
                ? "--.----"
                : DateUtils.formatWithOffset(expiryDateValue.longValue(), "MM/yy");

        expiryDate.setText(expirationMonth);
        ownerName.setText(corpCard.getStringValueByName("OwnerName"));
        ownerNameEmbossed.setText(corpCard.getStringValueByName("OwnerNameEmbossed"));
        String currencyCode = corpCard.getStringValueByName("CurrCode");
        // Converts the currency code to its numeric form; when the dictionary returns null, the
        // raw code from the card is shown unchanged.
        String currencyStr = CurrencyDictionary.getInstance().toNumericCode(currencyCode);
        currency.setText(currencyStr != null ? currencyStr : currencyCode);
        // The account, balance and blocked funds go to TextViewMasked through setTextMasked rather
        // than setText.
        account.setTextMasked(corpCard.getStringValueByName("AccountNumber"));
        // The result is used without a null check, so the card's branch record ID must exist in
        // the loaded bank data.
        Branch branch = mBankDataIndex.findBranch(corpCard.getStringValueByName("BranchBankRecordID"));
        bic.setText(branch.getBIC());
        branchName.setText(branch.getNameShort());
        balance.setTextMasked(corpCard.getDoubleValueByName("Balance"));
        blockedFunds.setTextMasked(corpCard.getDoubleValueByName("BlockedFunds"));
        // Only an exact value of 1 counts as digital; any other value hides the category row.
        boolean isCardDigital =  corpCard.getIntValueByName("IsDigital") == 1;
        // The category text is always set, and it is hidden afterwards for non-digital cards.
        category.setText(DocumentHelper.getDigitalCardCategoryName(corpCard));
        category.setVisibility(isCardDigital ? View.VISIBLE : View.GONE);
        categoryLabel.setVisibility(isCardDigital ? View.VISIBLE : View.GONE);
    }

    // Ищет обязательный элемент разметки, при его отсутствии выбрасывает исключение
    private static View requireView(int id, View root) {
        // Searches only under the given root, not the whole activity window.
        View found = ViewFinder.findChildViewById(id, root);
        if (found == null) {
            // getResourceName yields the full "package:type/entry" form, so the message reads like
            // "Missing required view with ID: <package>:id/bic".
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return found;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up behaves like the system Back button and closes the screen straight away.
            super.onBackPressed();
            return true;
        }
        // Any other menu item is left to the base class.
        return super.onOptionsItemSelected(item);
    }
}
