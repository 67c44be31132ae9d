package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;


import com.valritix.mbcphone.fragments.ConfirmPCTransactionFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.paycontrol.transactions.ConfirmPCTransactionController;

/**
 * Confirms or declines a PayControl transaction. The transaction comes with the intent or, when
 * the screen is opened without one, from a scanned QR code.
 */
public class ConfirmPCTransactionActivity extends BaseActivity {

    private ConfirmPCTransactionController formController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.confirm_pctransaction_activity);

        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.pctransactionViewTitle));

        ConfirmPCTransactionFragment fragment = new ConfirmPCTransactionFragment();
        fragment.setArguments(new Bundle(bundle));
        showFragment(fragment);
        formController = new ConfirmPCTransactionController(this, savedInstanceState);
        // Without a transaction or its id the scanner is opened once, on the first start.
        if (savedInstanceState == null && !bundle.containsKey("PC_TRANSACTION") && !bundle.containsKey("PC_TRANSACTION_ID")) {
            formController.openQrScanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is drawn on every resume, once the fragment view exists.
        if (formController != null) {
            formController.draw();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (formController != null) {
            formController.saveState(outState);
        }
    }
}
