package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.fragments.PaymentEditFormFragment;
import com.valritix.mbcphone.fragments.PhotoPaymentFragment;
import com.valritix.mbcphone.fragments.QrScannerFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.PaymentEditFormController;
import com.valritix.mbcphone.widget.forms.PaymentFieldsListener;
import com.valritix.mbcphone.widget.forms.PhotoPaymentViewFormController;
import com.valritix.mbcphone.widget.forms.QrPaymentViewFormController;

import app.callbacks.CancelConfirmListener;
import app.callbacks.DictionaryLoadListener;
import app.callbacks.DictionaryLoaderProvider;
import app.callbacks.TrafficLightProvider;
import com.valritix.mbcphone.interfaces.ITrafficLightManager;

/**
 * Payment order screen. ActionID "VIEW" opens a payment from a file: payment type 4 sends a photo
 * of an invoice for recognition, payment type 5 decodes a QR code from an image. Any other action
 * opens the payment order edit form.
 */
public class PaymentFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener, DictionaryLoaderProvider, TrafficLightProvider {
    /**
     * Request code of the utility payment ground form started by the payment fields.
     */
    private static final int ZHKU_GROUND_REQUEST_CODE = 90;

    private IDocumentFormController formController;

    private void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        setupToolbar();

        String action = "NEW";
        if (bundle.containsKey("ActionID")) {
            action = bundle.getString("ActionID");
        }
        int paymentType = bundle.getInt("PaymentType");

        Bundle args = new Bundle();
        args.putAll(bundle);
        args.putString("ActionID", action);

        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);

        if ("VIEW".equals(action) && paymentType == 5) {
            // The QR scanner fragment owns its controller; it decodes the image in SavePath.
            if (savedInstanceState == null) {
                QrScannerFragment fragment = new QrScannerFragment();
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(ResourceIds.content, fragment, QrScannerFragment.TAG)
                        .commit();
            }
            return;
        }

        if ("VIEW".equals(action)) {
            // The photo controller sets the title itself, from the chosen customer.
            PhotoPaymentFragment fragment = new PhotoPaymentFragment();
            fragment.setArguments(args);
            showFragment(fragment);
            formController = new PhotoPaymentViewFormController(fragment, savedInstanceState);
            return;
        }

        toolbarTitle.setText(LocalizationUtils.getLocalizedString(this, StringIds.paymentOrder));
        PaymentEditFormFragment fragment = new PaymentEditFormFragment();
        fragment.setArguments(args);
        showFragment(fragment);
        formController = new PaymentEditFormController(fragment, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ZHKU_GROUND_REQUEST_CODE) {
            // The ground built on the utility payment form goes to the payment fields.
            if (resultCode == RESULT_OK && data != null && formController instanceof PaymentEditFormController) {
                ((PaymentFieldsListener) ((PaymentEditFormController) formController).getFieldsListener())
                        .onZHKUInputResult(data.getExtras());
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        IDocumentFormController controller = getFormController();
        if (controller instanceof PhotoPaymentViewFormController) {
            ((PhotoPaymentViewFormController) controller).onBackPressed();
        } else if (controller instanceof QrPaymentViewFormController) {
            ((QrPaymentViewFormController) controller).onBackPressed();
        } else {
            dataWillBeLostDialogPresenter.showExitConfirmation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.paymentorder_form_activity);
        initContent(savedInstanceState);
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The QR scanner fragment saves its own controller.
        if (formController != null) {
            formController.saveState(outState);
        }
    }

    @Override
    public DictionaryLoadListener getDictionaryLoader() {
        return formController instanceof PaymentEditFormController ? (PaymentEditFormController) formController : null;
    }

    /** The edit form's controller takes the receiver check's answers (the traffic light) and its report's link. */
    @Override
    public ITrafficLightManager getTrafficLightManager() {
        return formController instanceof PaymentEditFormController ? (PaymentEditFormController) formController : null;
    }

    @Override
    public IDocumentFormController getFormController() {
        if (formController != null) {
            return formController;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(QrScannerFragment.TAG);
        return fragment instanceof QrScannerFragment ? (QrPaymentViewFormController) ((QrScannerFragment) fragment).getController() : null;
    }
}
