package com.valritix.mbcphone.activities;

import app.callbacks.FormControllerProvider;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.fragments.QrScannerFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.QrPaymentViewFormController;

/**
 * Scans a QR code with the camera or from a picked image. For a payment from a QR code
 * ("NEW_PAYMENT_FROM_QR") the decoded code opens the payment; for any other action the decoded
 * text is returned to the caller under "DATA".
 */
public class QrScannerActivity extends BaseActivity implements FormControllerProvider {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.activity_qr_scanner);

        setupToolbar();

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String actionId = extras.getString("ActionID");
        // A payment scan has its own title; a key or transaction scan shows the hint it was given.
        String title = "NEW_PAYMENT_FROM_QR".equals(actionId)
                ? LocalizationUtils.getLocalizedString(this, StringIds.qrPay)
                : extras.getString("Hint", "");
        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(TextUtils.isEmpty(title) ? "" : title);

        // After recreation the fragment manager restores the scanner.
        if (savedInstanceState == null) {
            QrScannerFragment fragment = new QrScannerFragment();
            fragment.setArguments(new Bundle(extras));
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ResourceIds.content, fragment, QrScannerFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        IFormController controller = getFormController();
        if (controller instanceof QrPaymentViewFormController) {
            ((QrPaymentViewFormController) controller).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public IFormController getFormController() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(QrScannerFragment.TAG);
        return fragment instanceof QrScannerFragment ? ((QrScannerFragment) fragment).getController() : null;
    }
}
