/*
 * Shows the list of limits for a corporate card. The list lives in a CorpCardLimitsFormFragment
 * built from the intent extras and is driven by a CorpCardLimitsFormController, which also serves
 * as the dictionary loader. Leaving through Up or Back asks for confirmation only when the
 * controller reports changed data; otherwise the screen closes at once. A limit edited in
 * CorpCardLimitFormActivity comes back under that class's request code and is passed to the
 * controller when the result is OK.
 */
package com.valritix.mbcphone.activities;

import app.callbacks.CancelConfirmListener;
import app.callbacks.DictionaryLoadListener;
import app.callbacks.DictionaryLoaderProvider;
import app.callbacks.FormControllerProvider;
import app.resources.ResourceIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.valritix.mbcphone.fragments.CorpCardLimitsFormFragment;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.forms.CorpCardLimitsFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

public class CorpCardLimitsFormActivity extends BaseActivity
        implements FormControllerProvider, CancelConfirmListener, DictionaryLoaderProvider {
    private CorpCardLimitsFormController formController;
    private ExitConfirmDialog dataWillBeLostDialogPresenter;

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);

        if(isAppWasKilled())
            return;

        setContentView(LayoutIds.corp_card_limits_form_activity);
        // The dialog is created before initContent, since Back handling needs it whenever data has
        // changed.
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
        initContent(bundle);
    }

    private void initContent(Bundle bundle) {
        // The screen expects to be started with extras, because they are copied into the
        // fragment's arguments.
        Bundle args = getIntent().getExtras();

        setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);
        ((TextView)findViewById(ResourceIds.appbar).findViewById(ResourceIds.title))
                .setText(LocalizationUtils.getLocalizedString(this, StringIds.limits));

        CorpCardLimitsFormFragment corpCardLimitsFormFragment = new CorpCardLimitsFormFragment();
        Bundle fragmentArguments = new Bundle();
        // The fragment gets its own Bundle holding copies of the extras rather than the intent's
        // Bundle.
        fragmentArguments.putAll(args);
        corpCardLimitsFormFragment.setArguments(fragmentArguments);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResourceIds.content, corpCardLimitsFormFragment);
        // commit() only schedules the transaction, so the fragment is not yet created when it is
        // handed to the controller below.
        fragmentTransaction.commit();

        // bundle is the saved instance state, which is null on first launch, and not the intent
        // extras.
        formController = new CorpCardLimitsFormController(corpCardLimitsFormFragment, bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // With no changes there is nothing to lose, so the screen closes without the dialog.
            if ( formController.areDataChanged() ) {
                dataWillBeLostDialogPresenter.showExitConfirmation();
            } else {
                confirmCancel();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Both Up branches consume the event.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller's state goes into the same bundle that is later passed back to its
        // constructor in initContent.
        formController.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (formController.areDataChanged()) {
            dataWillBeLostDialogPresenter.showExitConfirmation();
        } else {
            confirmCancel();
        }
    }

    public void confirmCancel() {
        super.onBackPressed();
    }

    @Override
    public IFormController getFormController() {
        return formController;
    }

    @Override
    public DictionaryLoadListener getDictionaryLoader() {
        // The same controller object serves as both form controller and dictionary loader.
        return formController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the single-limit editor are handled here; all others go to the base
        // class.
        switch (requestCode) {
            case CorpCardLimitFormActivity.CORP_CARD_LIMIT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK, data is expected to be non-null, and its extras carry the
                    // edited limit to the controller.
                    formController.onLimitEditingResult(data.getExtras());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
