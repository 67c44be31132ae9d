/*
 * Hosts the edit form for several kinds of corporate card petitions, choosing the toolbar title
 * and the controller from the "DocumentType" extra. initContent copies the extras into a
 * CorpCardPetitionEditFormFragment and sets "ActionID" to "NEW" when none is given. It builds the
 * issue-card controller for "CorpCardNew" and the general petition controller for every other
 * type. documentType must be set before getToolBarTitleResId runs. Up and Back always ask for
 * confirmation. onActivityResult redraws the form when no fields listener is attached yet, then
 * sends limit-editor results and picked files to the controller.
 */
package com.valritix.mbcphone.activities;

import app.callbacks.AttachmentsActivity;
import app.callbacks.CancelConfirmListener;
import app.callbacks.ChangeItemListener;
import app.callbacks.DictionaryLoadListener;
import app.callbacks.DictionaryLoaderProvider;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.valritix.mbcphone.fragments.CorpCardPetitionEditFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.forms.CorpCardPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IssueCorpCardPetitionEditFormController;

public class CorpCardPetitionFormActivity extends BaseFormActivity
        implements IDocumentForm, CancelConfirmListener, DictionaryLoaderProvider, AttachmentsActivity {
    private IDocumentFormController formController;
    private ExitConfirmDialog dataWillBeLostDialogPresenter;
    /**
     * Read from the extras in initContent; it must be present, because switching on a null String
     * throws NullPointerException.
     */
    private String documentType;

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);

        if(isAppWasKilled())
            return;

        setContentView(LayoutIds.corp_card_petition_form_activity);
        initContent(bundle);
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    private void initContent(Bundle bundle) {
        Bundle args = getIntent().getExtras();
        // args is dereferenced here, so the activity must be started with extras.
        documentType = args.getString("DocumentType");

        setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);

        int titleStringResId = getToolBarTitleResId();
        String toolBarTitle = LocalizationUtils.getLocalizedString(this, titleStringResId);
        ((TextView)findViewById(ResourceIds.appbar).findViewById(ResourceIds.title))
                .setText(toolBarTitle);

        // "NEW" is used only when the key is absent; if the key exists, its value is used as it
        // is.
        String actionId = "NEW";
        if (args.containsKey("ActionID")) {
            actionId = args.getString("ActionID");
        }

        CorpCardPetitionEditFormFragment corpCardPetitionFormFragment = new CorpCardPetitionEditFormFragment();
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putAll(args);
        // Written after putAll, so the chosen ActionID replaces any copy taken from the extras.
        fragmentArguments.putString("ActionID", actionId);
        corpCardPetitionFormFragment.setArguments(fragmentArguments);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResourceIds.content, corpCardPetitionFormFragment);
        fragmentTransaction.commit();

        if ("CorpCardNew".equals(documentType)) {
            // The issue-card controller is also the only one that takes picked files in
            // onActivityResult.
            formController = new IssueCorpCardPetitionEditFormController(corpCardPetitionFormFragment, bundle);
        } else {
            formController = new CorpCardPetitionEditFormController(corpCardPetitionFormFragment, bundle);
        }
    }

    @StringRes
    private int getToolBarTitleResId() {
        int titleStringResId;
        // For example, "CorpCardAbroadOperReq" maps to the usingAbroad title, while
        // "CorpCardBlock" and any type not listed get the block title.
        switch (documentType) {
            case "CorpCardUnblock":
                titleStringResId = StringIds.unblockCorpCardPetitionTitle;
                break;
            case "CorpCardReissue":
                titleStringResId = StringIds.reissueCorpCardPetitionTitle;
                break;
            case "CorpCardNew":
                titleStringResId = StringIds.issueCorpCardPetitionTitle;
                break;
            case "CorpCardAbroadOperReq":
                titleStringResId = StringIds.usingAbroad;
                break;
            case "CorpCardBlock":
            default:
                titleStringResId = StringIds.blockCorpCardPetitionTitle;
                break;
        }
        return titleStringResId;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            dataWillBeLostDialogPresenter.showExitConfirmation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller's state is written into the same bundle that initContent later passes to
        // the controller constructor.
        formController.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        dataWillBeLostDialogPresenter.showExitConfirmation();
    }

    public void confirmCancel() {
        // Calls the base implementation directly, because the overridden onBackPressed would only
        // show the dialog again.
        super.onBackPressed();
    }

    public DictionaryLoadListener getDictionaryLoader() {
        // Both possible controllers must implement DictionaryLoadListener, or this cast throws
        // ClassCastException.
        return (DictionaryLoadListener) formController;
    }

    public IDocumentFormController getFormController() {
        return formController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both controllers must implement IDocumentEditFormController for this cast; the redraw
        // runs on any OK result that arrives while no fields listener is set, before the request
        // code is examined.
        if ( resultCode == Activity.RESULT_OK && ((IDocumentEditFormController) formController).getFieldsListener() == null ) {
            formController.drawForm();
        }

        switch (requestCode) {
            // The returned extras go to the fields listener as a changed item.
            case CorpCardLimitFormActivity.CORP_CARD_LIMIT_REQUEST_CODE:
                if ( resultCode == Activity.RESULT_OK ) {
                    ((ChangeItemListener) ((IDocumentEditFormController)formController).getFieldsListener())
                            .onChangeItem(data.getExtras());
                }
                break;
            // Request code 115 carries a picked file URI; the cast works only when the issue-card
            // controller was chosen for "CorpCardNew", and any other controller throws
            // ClassCastException.
            case 115:
                if ( resultCode == Activity.RESULT_OK ) {
                    ((IssueCorpCardPetitionEditFormController) formController).onFilePicked(data.getData());
                }
                break;
            default:
                // Any other request code goes to the base class, even when the form was redrawn
                // above.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
