/*
 * Shows one dialog fragment, chosen from the launching intent's extras, inside an activity whose
 * context is rebuilt for the default locale before attachment. onCreate reads PIN_TYPE to choose
 * the theme, inflates the layout, removes the notification and, on first creation only, creates
 * the fragment: a message when CSP is not initiated, otherwise one picked by PIN_TYPE and
 * FUN_RESULT. The biometric fragment is embedded in the layout, while the others are shown as
 * dialogs. onPause ends the dialog with code 1 when the activity finishes before the fragment has
 * begun ending itself.
 */
package ru.ZalteVio.JCSP.tools.common.window;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

import ru.ZalteVio.JCSP.CSPInternalConfig;
import ru.ZalteVio.JCSP.tools.common.window.id.IDialogId;
import ru.cprocsp.ACSP.tools.common.AppUtils;
import ru.cprocsp.ACSP.tools.common.CSPNotificationManager;
import com.valritix.mbcphone.R;

public class CSPDialogActivity extends AppCompatActivity implements IDialogId, DialogConstants {

    protected CSPDialog dialogFragment;
    /**
     * Sets the JVM default locale and returns a new context whose configuration carries that
     * locale and its layout direction.
     */
    private Context updateResources(Context context, Locale locale) {
        Locale.setDefault(locale);
        final Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Re-applies the current default locale so the activity's resources follow it.
        Context context = updateResources(newBase, Locale.getDefault());
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Stays 0 when there are no extras, so the biometric theme is not applied.
        int pinType = 0;
        if(bundle != null) {
            pinType = bundle.getInt("PIN_TYPE");
        }
        // The theme must be set before setContentView inflates the layout.
        if (pinType == -2) {
            setTheme(R.style.ZalteVio_AppTheme_NoActionBar);
        }
        setContentView(R.layout.activity_dialog);

        // Insets are applied to emptyLayout only on API levels above 34.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            View window = findViewById(R.id.emptyLayout);
            AppUtils.setWindowInsets(window);
        }

        // Удаляем уведомление
        CSPNotificationManager.deleteCSPNotification(this, getSystemService(NotificationManager.class));

        // On recreation the FragmentManager restores existing fragments, so skipping this block
        // avoids adding a second one.
        if (savedInstanceState == null) {

            long funResult;
            boolean cspInitiated = CSPInternalConfig.isInitiated();
            boolean needOpenActivity = false; // Активити нужно только для advanced biometric.

            // Without initialization the extras are replaced by a fresh bundle that shows a
            // message with only OK enabled.
            if(!cspInitiated)
            {
                String message = getString(R.string.InterruptedCSPOperation);
                bundle = new Bundle();
                bundle.putString("MESSAGE", message);
                bundle.putBoolean("CANCEL_ENABLED", false);
                bundle.putBoolean("OK_ENABLED", true);
                dialogFragment = new CSPMessage();
            } else if(bundle != null) {

                funResult = bundle.getLong("FUN_RESULT");
                pinType = bundle.getInt("PIN_TYPE");
                // -3 selects a reader, -2 shows biometrics embedded in the activity, -1 shows a
                // message, and any other value means PIN entry.
                switch (pinType) {
                    case -3:
                        dialogFragment = new CSPSelectReader();
                        break;
                    case -2:
                        dialogFragment = new CSPBio();
                        needOpenActivity = true;
                        break;
                    case -1:
                        dialogFragment = new CSPMessage();
                        break;
                    default:
                        // When FUN_RESULT equals this fixed status code, a message with only
                        // Cancel is shown instead of PIN entry.
                        boolean BIO_NOT_SUPPORTED = funResult == -2146893789L;

                        if (BIO_NOT_SUPPORTED) {
                            dialogFragment = new CSPMessage();
                            // These flags are written into the intent's own extras, which become
                            // the fragment's arguments below.
                            bundle.putBoolean("CANCEL_ENABLED", true);
                            bundle.putBoolean("OK_ENABLED", false);
                        } else {
                            dialogFragment = new CSPPin();
                            bundle.putBoolean("CANCEL_ENABLED", true);
                        }
                }

            }

            // Stays null when CSP is initiated but the intent has no extras, so no dialog is
            // shown.
            if (dialogFragment != null) {
                dialogFragment.setCurrentVersion(4);
                dialogFragment.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                // The biometric fragment is placed into emptyLayout on the back stack, so Back
                // pops it; the others are shown as a dialog tagged "dialog".
                if (needOpenActivity) {
                    fm.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .add(R.id.emptyLayout, dialogFragment)
                            .addToBackStack(null)
                            .commit();

                } else {
                    dialogFragment.show(fm, "dialog");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // isFinishing separates real exits from configuration changes, and the isCallingEndDialog
        // check keeps endDialog from running twice.
        if (isFinishing() && dialogFragment != null && !dialogFragment.isCallingEndDialog()) {
            dialogFragment.endDialog(1, null);
        }
    }
}
