/*
 * Hosts a multi-step SBP B2B payment form that swaps between a link step, step one and step two
 * fragments in one container. The current step, read from the STEP extra or saved state, is the
 * shared key: setupView tags the fragment with it, getFormController finds the fragment by that
 * tag to reach its controller, and onSaveInstanceState stores it back. showStep moves to another
 * step and onNewIntent rebuilds from a fresh intent. A toolbar action opens the QR scanner once
 * camera permission allows.
 */
package com.valritix.mbcphone.activities;

import static android.Manifest.permission.CAMERA;

import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.Drawables;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valritix.mbcphone.fragments.SbpB2BPaymentEditStepOneFormFragment;
import com.valritix.mbcphone.fragments.SbpB2BPaymentEditStepTwoFormFragment;
import com.valritix.mbcphone.fragments.SbpB2BPaymentStepLinkFormFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

import app.callbacks.CancelConfirmListener;

public class SbpB2BPaymentFormActivity extends BaseFormActivity implements IDocumentForm, CancelConfirmListener {
    /**
     * Request code matched in onRequestPermissionsResult to open the scanner after the permission
     * dialog.
     */
    public static final int REQUEST_CAMERA_PERMISSION_CODE_QR = 17;
    public static final String STEP_LINK = "STEP_LINK";
    public static final String STEP_ONE = "STEP_ONE";
    public static final String STEP_TWO = "STEP_TWO";

    private String step;
    private ExitConfirmDialog dataWillBeLostDialogPresenter;
    /**
     * Set only in initContent; later showStep calls do not change it.
     */
    private boolean openMainScreenAfterFinish;

    private void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (savedInstanceState != null) {
            // Saved state is merged over the extras, so a saved STEP overrides the launching one.
            bundle.putAll(savedInstanceState);
        }
        // Example: with no STEP anywhere the step is STEP_ONE; a launch with STEP_LINK marks the
        // flow to open the main screen on cancel.
        step = bundle.getString("STEP", STEP_ONE);
        openMainScreenAfterFinish=STEP_LINK.equals(step);

        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeResources.applyDefaultActionBarTint(this);

        View appbar = findViewById(ResourceIds.appbar);
        TextView toolbarTitle = appbar.findViewById(ResourceIds.title);
        toolbarTitle.setText(StringIds.transferViaSbpB2BTitle);

        // After recreation the fragment manager restores the tagged fragment, so a new one is
        // placed only on a first start or from onNewIntent, which passes null.
        if (savedInstanceState == null) {
            setupView(bundle);
        }
    }

    private void openQrScanner() {
        // The hint shown by the scanner comes from the payQR functionality setting.
        String scanQrInfo = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("payQR", SettingKey.PAY_QR_INFO.toString());
        Intent qrScanner = new Intent(this, QrScannerActivity.class);
        qrScanner.putExtra("ActionID", "NEW_PAYMENT_FROM_QR");
        qrScanner.putExtra("Hint", scanQrInfo);
        startActivity(qrScanner);
    }

    private void requestOpenQrScanner() {
        if (ContextCompat.checkSelfPermission(this, CAMERA)
                != PackageManager.PERMISSION_GRANTED && this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{CAMERA},
                    REQUEST_CAMERA_PERMISSION_CODE_QR);
        } else {
            openQrScanner();
        }
    }

    private void setupView(Bundle bundle) {
        // The link step hides the app bar; the two edit steps show it.
        findViewById(ResourceIds.appbar).setVisibility(STEP_LINK.equals(step)?View.GONE:View.VISIBLE);
        Fragment fragment;
        // Any step other than STEP_LINK or STEP_TWO, including STEP_ONE and unknown values, gets
        // the step one fragment.
        if (STEP_LINK.equals(step)) {
            fragment = new SbpB2BPaymentStepLinkFormFragment();
        } else {
            if (STEP_TWO.equals(step)) {
                fragment = new SbpB2BPaymentEditStepTwoFormFragment();
            } else {
                fragment = new SbpB2BPaymentEditStepOneFormFragment();
            }
        }
        Bundle args = new Bundle(bundle);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The step string becomes the fragment tag that getFormController looks up. No back stack
        // entry is added, so back does not bring an earlier step's fragment back.
        fragmentTransaction.replace(ResourceIds.content, fragment, step);
        fragmentTransaction.commit();
    }

    @Override
    public void confirmCancel() {
        // A flow started at the link step starts the main screen reload intent instead of running
        // the default back handling.
        if (openMainScreenAfterFinish) {
            startActivity(MainScreenActivity.getMainScreenReloadIntent(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        dataWillBeLostDialogPresenter.showExitConfirmation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.sbp_payment_form_activity);
        initContent(savedInstanceState);
        dataWillBeLostDialogPresenter = new ExitConfirmDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.single_action, menu);
        MenuItem opCodeItem = menu.findItem(ResourceIds.main_action);
        opCodeItem.setIcon(Drawables.ic_qr_scan);
        ThemeResources.tintDrawable(this, opCodeItem.getIcon());
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent replaces the old one first so initContent reads its extras; passing null
        // forces a fresh fragment for the new step.
        initContent(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == ResourceIds.main_action) {
            requestOpenQrScanner();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE_QR) {
            // A denied or empty result leaves the screen as it is.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openQrScanner();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STEP", step);
        // Null when no fragment with the current step tag exists yet, so state is saved only when
        // a controller is found.
        IFormController formController = getFormController();
        if (formController != null) {
            formController.saveState(outState);
        }
    }

    /**
     * The step changes before setupView so the new fragment gets the new tag and the matching app
     * bar visibility.
     */
    public void showStep(String pageId, Bundle args) {
        step = pageId;
        setupView(args);
    }

    @Override
    public IDocumentFormController getFormController() {
        // Each of the three fragment types is checked; any other fragment, or none at all, yields
        // null.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(step);
        if (fragment instanceof SbpB2BPaymentStepLinkFormFragment) {
            return ((SbpB2BPaymentStepLinkFormFragment) fragment).getController();
        }
        if (fragment instanceof SbpB2BPaymentEditStepOneFormFragment) {
            return ((SbpB2BPaymentEditStepOneFormFragment) fragment).getController();
        }
        if (fragment instanceof SbpB2BPaymentEditStepTwoFormFragment) {
            return ((SbpB2BPaymentEditStepTwoFormFragment) fragment).getController();
        }
        return null;
    }

}
