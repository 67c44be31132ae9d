// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.tools.common.window;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.valritix.mbcphone.adapters.ViewClickDispatcher;
import com.valritix.mbcphone.toolset.KeyActionListener;

/**
 * Confirms a CSP operation with biometrics. Shown in the activity's layout: it starts the system
 * biometric prompt at once and offers a button to start it again. Success ends with RESULT_OK; an error,
 * the prompt's cancel or Back with RESULT_CANCEL and the error text.
 */
public class CSPBio extends CSPDialog {

    private BiometricPrompt prompt;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(requireContext());
        message.setText(args().getString(EXTRA_MESSAGE, ""));
        root.addView(message);
        Button retry = new Button(requireContext());
        retry.setText(args().getString(EXTRA_TITLE, ""));
        retry.setOnClickListener(new ViewClickDispatcher(this, 20));
        root.addView(retry);
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new KeyActionListener(this, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()),
            new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    endDialog(RESULT_OK, null);
                }

                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    endDialog(RESULT_CANCEL, errString.toString());
                }
            });
        authenticate();
    }

    private void authenticate() {
        Bundle args = args();
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
            .setTitle(args.getString(EXTRA_TITLE, args.getString(EXTRA_MESSAGE, " ")))
            .setDescription(args.getString(EXTRA_MESSAGE))
            .setNegativeButtonText(getString(android.R.string.cancel))
            .build());
    }

    /**
     * The button starts the prompt again.
     */
    public static void a(CSPBio bio, View view) {
        if (!bio.isCallingEndDialog()) {
            bio.authenticate();
        }
    }

    /**
     * Back cancels.
     */
    public static boolean b(CSPBio bio, View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            bio.endDialog(RESULT_CANCEL, null);
        }
        return true;
    }
}
