package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.fragments.AnalyticsFragment;
import com.valritix.mbcphone.fragments.ChoosePaymentTypeFragment;
import com.valritix.mbcphone.fragments.ContactsFragment;
import com.valritix.mbcphone.fragments.ContractorsFragment;
import com.valritix.mbcphone.fragments.ControlQuestionsFragment;
import com.valritix.mbcphone.fragments.ConversationsFragment;
import com.valritix.mbcphone.fragments.CorpCardFragment;
import com.valritix.mbcphone.fragments.CorpCardOperationsFragment;
import com.valritix.mbcphone.fragments.CorpCardsFragment;
import com.valritix.mbcphone.fragments.CurConversionsFragment;
import com.valritix.mbcphone.fragments.CurTransfersFragment;
import com.valritix.mbcphone.fragments.DocumentHistoryFragment;
import com.valritix.mbcphone.fragments.EmailBankFragment;
import com.valritix.mbcphone.fragments.FreeDocumentsFragment;
import com.valritix.mbcphone.fragments.InvoicesFragment;
import com.valritix.mbcphone.fragments.MyDocsForRevokeFragment;
import com.valritix.mbcphone.fragments.MyDocsFragment;
import com.valritix.mbcphone.fragments.PCKeyMigrationFormFragment;
import com.valritix.mbcphone.fragments.PCKeysMigrationListFragment;
import com.valritix.mbcphone.fragments.PayControlFragment;
import com.valritix.mbcphone.fragments.PaymentsFragment;
import com.valritix.mbcphone.fragments.PushHistoryFragment;
import com.valritix.mbcphone.fragments.RemindLoginOrPasswordFragment;
import com.valritix.mbcphone.fragments.RequisitesFragment;
import com.valritix.mbcphone.fragments.SbpAnalyticsFragment;
import com.valritix.mbcphone.fragments.SbpDocsFragment;
import com.valritix.mbcphone.fragments.SbpOperationsListFragment;
import com.valritix.mbcphone.fragments.SbpQRCodesFragment;
import com.valritix.mbcphone.fragments.SbpSalePointsFragment;
import com.valritix.mbcphone.fragments.SearchDetailsFragment;
import com.valritix.mbcphone.fragments.SearchFragment;
import com.valritix.mbcphone.fragments.SeizuresFragment;
import com.valritix.mbcphone.fragments.ServicesFragment;
import com.valritix.mbcphone.fragments.StatementDistributionsFragment;
import com.valritix.mbcphone.fragments.StatementFragment;
import com.valritix.mbcphone.fragments.TemplatesFragment;
import com.valritix.mbcphone.screen.exchangerate.ExchangeRateFragment;
import com.valritix.mbcphone.screen.news.NewsFragment;
import com.valritix.mbcphone.screen.settings.SettingsFragment;
import com.valritix.mbcphone.screen.settings.aboutapp.AboutAppFragment;

/**
 * Shows one screen opened outside the bottom menu. The screen is named by the ActivityScreen value
 * in the TARGET_FRAGMENT extra; the other extras of the intent become the fragment's arguments,
 * and the fragment shows the back arrow in its toolbar.
 */
public class ContainerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.base_activity);

        // After recreation the fragment manager restores the screen itself.
        if (savedInstanceState == null) {
            ActivityScreen screen = (ActivityScreen) getIntent().getSerializableExtra("TARGET_FRAGMENT");
            Fragment fragment = createFragment(screen);
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            if (getIntent().getExtras() != null) {
                args.putAll(getIntent().getExtras());
            }
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ResourceIds.content, fragment, screen.name())
                    .commit();
        }
    }

    /**
     * Creates the fragment of the given screen with the back arrow shown.
     */
    private static Fragment createFragment(ActivityScreen screen) {
        switch (screen) {
            case ABOUT_APP:
                return AboutAppFragment.newInstance(true);
            case ANALYTICS:
                return AnalyticsFragment.newInstance(true);
            case CONTACTS:
                return ContactsFragment.newInstance(true);
            case CONTRACTORS:
                return ContractorsFragment.newInstance(true);
            case CONTROL_QUESTIONS:
                return ControlQuestionsFragment.newInstance(true);
            case CONVERSATIONS:
                return ConversationsFragment.newInstance(true);
            case CORP_CARD:
                return CorpCardFragment.newInstance(true);
            case CORP_CARDS:
                return CorpCardsFragment.newInstance(true);
            case CORP_CARD_OPERATIONS:
                return CorpCardOperationsFragment.newInstance(true);
            case CURRENCY_RATES:
                return ExchangeRateFragment.newInstance(true);
            case CUR_CONVERSIONS:
                return CurConversionsFragment.newInstance(true);
            case CUR_TRANSFERS:
                return CurTransfersFragment.newInstance(true);
            case DOCUMENT_HISTORY:
                return DocumentHistoryFragment.newInstance(true);
            case EMAIL_BANK:
                return EmailBankFragment.newInstance(true);
            case FREE_DOCUMENTS:
                return FreeDocumentsFragment.newInstance(true);
            case INVOICES:
                return InvoicesFragment.newInstance(true);
            case MY_DOCUMENTS:
                return MyDocsFragment.newInstance(true);
            case MY_DOCUMENTS_FOR_REVOKE:
                return MyDocsForRevokeFragment.newInstance(true);
            case NEWS:
                return NewsFragment.newInstance(true);
            case NEW_DOCUMENT:
                return ChoosePaymentTypeFragment.newInstance(true);
            case PAYCONTROL:
                return PayControlFragment.newInstance(true);
            case PAYMENTS:
                return PaymentsFragment.newInstance(true);
            case PC_KEYS_MIGRATION_LIST:
                return PCKeysMigrationListFragment.newInstance(true);
            case PC_KEY_MIGRATION_FORM:
                return PCKeyMigrationFormFragment.newInstance(true);
            case PUSH_HISTORY:
                return PushHistoryFragment.newInstance(true);
            case REMIND_LOGIN_OR_PASSWORD:
                return RemindLoginOrPasswordFragment.newInstance(true);
            case REQUISITES:
                return RequisitesFragment.newInstance(true);
            case SBP_ANALYTICS:
                return SbpAnalyticsFragment.newInstance(true);
            case SBP_DOCUMENTS:
                return SbpDocsFragment.newInstance(true);
            case SBP_OPERATIONS_LIST:
                return SbpOperationsListFragment.newInstance(true);
            case SBP_QR_CODES:
                return SbpQRCodesFragment.newInstance(true);
            case SBP_SALE_POINTS:
                return SbpSalePointsFragment.newInstance(true);
            case SEARCH:
                return SearchFragment.newInstance(true);
            case SEARCH_DETAILS:
                return SearchDetailsFragment.newInstance(true);
            case SEIZURES:
                return SeizuresFragment.newInstance(true);
            case SERVICES:
                return ServicesFragment.newInstance(true);
            case SETTINGS:
                return SettingsFragment.newInstance(true);
            case STATEMENT:
                return StatementFragment.newInstance(true);
            case STATEMENT_DISTRIBUTION:
                return StatementDistributionsFragment.newInstance(true);
            case TEMPLATES:
            default:
                return TemplatesFragment.newInstance(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Reached only when the fragment did not handle Up itself; it closes the screen like back.
        onBackPressed();
        return true;
    }
}
