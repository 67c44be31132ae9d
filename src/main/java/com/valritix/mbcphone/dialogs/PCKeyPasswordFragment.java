/*
 * Asks for the passwords of a list of PCKeyData passed under "PC_KEYS", with one input row per key
 * whose EditText is tagged with the key id so it can be found again. Ready stays disabled until
 * every field holds at least 6 characters. Ready checks each key, through KeyOperations for
 * new-SDK keys or the migration manager for SDK4 keys, records CORRECT or WRONG in
 * passwordStateMap and recolours the row. The dialog closes and returns the keys with their
 * passwords set only when every key reads CORRECT at that moment. Editing a field resets its key
 * to NOT_CHECKED, and Cancel closes the dialog and reports false with a null Bundle.
 */
package com.valritix.mbcphone.dialogs;

import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;

import app.callbacks.ConfirmDialogListener;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.PCOnlineTransactionLoadCallback;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.paycontrol.keys.KeyActionCallback;
import com.valritix.mbcphone.paycontrol.keys.PCKeyData;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyOperations;

public class PCKeyPasswordFragment extends DialogFragment implements View.OnClickListener {

    private View dialogView;

    private ArrayList<PCKeyData> keys;
    /**
     * Keyed by key id, the same string used as each EditText's tag; filled in initKeys and updated
     * by the check callbacks and the text watchers.
     */
    private Map<String, CheckState> passwordStateMap;

    private ConfirmDialogListener listener;

    private AlertDialog dialog;

//region ClickListener

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.btn_ready) {
            onBtnReadyClick();
        } else if (v.getId() == ResourceIds.btn_cancel){
            onBtnCancelClick();
        }
    }

    private void onBtnCancelClick() {
        dismiss();
        if (listener != null) {
            listener.onConfirmDialogResult(null, false);
        }
    }

    /**
     * A check that completes after this method has read the map updates only the map; the colour
     * and the decision to close wait for the next Ready press.
     */
    private void onBtnReadyClick() {
        boolean doExpectingResult = false;
        // Every key is checked and recoloured, even after a failing one is found, because the
        // latched flag only skips the state test.
        for (PCKeyData keyData : keys) {
            checkPassword(keyData);
            setupPasswordColor(keyData.getKeyId());
            if (doExpectingResult) continue;
            // The flag stays true once any key is not CORRECT, which includes a key whose check
            // has not reported back yet.
            doExpectingResult = passwordStateMap.get(keyData.getKeyId()) != CheckState.CORRECT;
        }

        if (!doExpectingResult) {
            // The keyboard is hidden before dismissal, while the activity's focus is still known.
            Keyboard.hideKeyboardFromActivity(requireActivity());
            dismiss();
            if (listener != null) {
                Bundle bundle = new Bundle();
                // The same list goes back, now carrying the passwords set by the success
                // callbacks.
                bundle.putSerializable("PC_KEYS", keys);
                listener.onConfirmDialogResult(bundle, true);
            }
        }
    }

    private void checkPassword(final PCKeyData pcKeyData) {
        // The text is captured once, so the callbacks store the password that was checked, even if
        // the field changes later.
        final String password = ((EditText)dialogView.findViewWithTag(pcKeyData.getKeyId())).getText().toString();

        // A key that is neither a new-SDK nor an SDK4 key gets no check, so its state stays as it
        // was.
        if (pcKeyData.isNewSdkKey()) {
            PayControlManager payControlManager = MBSClient.getAppContext().getPayControlManager();
            String keyId = pcKeyData.getKeyId();
            KeyActionCallback callback = new KeyActionCallback() {
                @Override
                public void onSuccess() {
                    pcKeyData.setKeyPassword(password);
                    passwordStateMap.put(pcKeyData.getKeyId(), CheckState.CORRECT);
                }

                @Override
                public void onError(String errorText) {
                    passwordStateMap.put(pcKeyData.getKeyId(), CheckState.WRONG);
                }
            };
            // If no SDK key matches the id, the error path runs at once; the callback ignores the
            // message and only records WRONG.
            PcUser sdkKey = KeyOperations.findKeyByName(keyId);
            if (sdkKey != null) {
                KeyOperations.verifyPasswordAsync(sdkKey, password, new PCOnlineTransactionLoadCallback(callback));
            } else {
                Object[] formatArgs = {keyId};
                callback.onError(LocalizationUtils.formatLocalizedString(payControlManager.context,
                        StringIds.pckeyLoadErrorTmpl, formatArgs));
            }
        } else if (pcKeyData.isSdk4Key()) {
            // SDK4 keys are verified by record id, while the state is still stored under key id.
            MBSClient.getAppContext().getPcKeyMigrationManager().checkPassword(pcKeyData.getRecordId(), password, new KeyActionCallback() {
                @Override
                public void onSuccess() {
                    pcKeyData.setKeyPassword(password);
                    passwordStateMap.put(pcKeyData.getKeyId(), CheckState.CORRECT);
                }

                @Override
                public void onError(String errorText) {
                    passwordStateMap.put(pcKeyData.getKeyId(), CheckState.WRONG);
                }
            });
        }
    }

//endregion

//region setup

    private void initKeys() {
        // Must run before any view is built, since setupPasswordColor reads the map; every key
        // starts as NOT_CHECKED.
        keys = (ArrayList<PCKeyData>)getArguments().getSerializable("PC_KEYS");
        passwordStateMap = new HashMap<>();
        for (PCKeyData keyData : keys) {
            passwordStateMap.put(keyData.getKeyId(), CheckState.NOT_CHECKED);
        }
    }

    private void setupButtons() {

        Button btnReady = (Button) dialogView.findViewById(ResourceIds.btn_ready);
        Button btnCancel = (Button) dialogView.findViewById(ResourceIds.btn_cancel);

        btnCancel.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.cancel));
        btnCancel.setOnClickListener(this);

        btnReady.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.done));
        btnReady.setOnClickListener(this);

        // Runs after the rows exist because it looks up each field by tag; all fields start empty,
        // so Ready starts disabled, while an empty key list leaves it enabled and lets Ready
        // return an empty list.
        setupBtnReady();
    }

    private void setupBtnReady() {
        // Stops at the first short password: with passwords of 8 and 5 characters, the second
        // disables Ready.
        boolean doEnable = true;
        for (PCKeyData keyData : keys) {
            String password = ((EditText)dialogView.findViewWithTag(keyData.getKeyId())).getText().toString();

            // если длина пароля менее 6 символов
            if (password.length() < 6) {
                doEnable = false;
            } else {
                doEnable = true;
            }

            if (!doEnable) break;
        }

        ((Button) dialogView.findViewById(ResourceIds.btn_ready)).setEnabled(doEnable);
    }

    private void setupPasswordColor(String keyId) {

        //Проверка и установка цвета текста и иконки для ключа

        CheckState passwordState = passwordStateMap.get(keyId);

        StyledTextInputEditText passwordEditText = (StyledTextInputEditText) dialogView.findViewWithTag(keyId);

        // TODO дублирование кода для установки цвета
        StyledTextInputLayout passwordInputLayout = (StyledTextInputLayout)passwordEditText.getParent().getParent();

        // Each state sets matching text, accent and end-icon colours, using a theme key together
        // with a fallback colour resource.
        switch (passwordState) {
            case NOT_CHECKED:
                passwordEditText.updateTextColor(StringIds.key_secondaryTextColor, ColorRes.pckey_password_not_checked_color);

                passwordEditText.updateColors(StringIds.key_inputAccentColor, ColorRes.input_accent_color, StringIds.key_secondaryTextColor, ColorRes.pckey_password_not_checked_color);

                passwordInputLayout.updateEndIconTintColor(StringIds.key_secondaryTextColor, ColorRes.pckey_password_not_checked_color);
                break;
            case WRONG:
                passwordEditText.updateTextColor(StringIds.key_negativeActionColor, ColorRes.pckey_password_wrong_color);
                passwordEditText.updateColors(StringIds.key_inputAccentColor, ColorRes.input_accent_color, StringIds.key_negativeActionColor, ColorRes.pckey_password_wrong_color);
                passwordInputLayout.updateEndIconTintColor(StringIds.key_negativeActionColor, ColorRes.pckey_password_wrong_color);
                break;
            case CORRECT:
                passwordEditText.updateTextColor(StringIds.key_positiveSumColor, ColorRes.pckey_password_correct_color);
                passwordEditText.updateColors(StringIds.key_inputAccentColor, ColorRes.input_accent_color, StringIds.key_positiveSumColor, ColorRes.pckey_password_correct_color);
                passwordInputLayout.updateEndIconTintColor(StringIds.key_positiveSumColor, ColorRes.pckey_password_correct_color);
                break;
        }
    }

    private View buildPasswordLayout(final PCKeyData pcKeyData, boolean isLastPassword) {

        final String keyId = pcKeyData.getKeyId();
        final String keyName = pcKeyData.getKeyName();

        // Inflated without a parent and tagged with the key id here; passwordsList adds it later.
        View passwordLayout = getLayoutInflater().inflate(LayoutIds.pckey_password_layout, null);
        passwordLayout.findViewById(ResourceIds.key_password).setTag(keyId);

        // название ключа
        ((TextView)passwordLayout.findViewById(ResourceIds.key_name)).setText(keyName);

        // поле ввода пароля ключа
        EditText password = (EditText)passwordLayout.findViewById(ResourceIds.key_password);

        // если это последний пароль, то добавляем соответствующее действие клавиатуры
        password.setImeOptions(isLastPassword ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);

        // добавляем слушатель для изменения цвета
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The state resets only when it differs from NOT_CHECKED, so ordinary typing does
                // not recolour the row on every keystroke; the Ready state is re-evaluated on
                // every change.
                if (passwordStateMap.get(keyId) != CheckState.NOT_CHECKED) {
                    passwordStateMap.put(keyId, CheckState.NOT_CHECKED);
                    setupPasswordColor(keyId);
                }
                setupBtnReady();
            }
        });

        return passwordLayout;
    }

     private void setupPasswordsList() {
        ViewGroup passwordsList = (ViewGroup) dialogView.findViewById(ResourceIds.passwords_list);

        for (int i = 0; i < keys.size(); i++) {
            PCKeyData keyData = keys.get(i);
            // Only the last row gets IME_ACTION_DONE; every earlier row gets NEXT.
            passwordsList.addView(buildPasswordLayout(keyData, i == keys.size() - 1));
            // Applies the initial NOT_CHECKED colours right after the row is added.
            setupPasswordColor(keyData.getKeyId());
        }
     }

//endregion

//region fragment methods

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters: the keys and states come first, then the rows that read them, then the
        // buttons that read the rows.
        initKeys();

        LayoutInflater inflater = getLayoutInflater();

        dialogView = inflater.inflate(LayoutIds.dialog_pckey_password, null);

        String infoText = getArguments().getString("Text", "");
        ((TextView) dialogView.findViewById(ResourceIds.warning_text)).setText(infoText);

        setupPasswordsList();

        setupButtons();

        StyledAlertDialog.Builder alertDialogBuilder = new StyledAlertDialog.Builder(getContext(), StyleRes.BasicAlertDialog);

        alertDialogBuilder.setView(dialogView);

        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        // With setCanceledOnTouchOutside(false) above, only Ready or Cancel can close the dialog.
        setCancelable(false);
        return dialog;
    }

//endregion

//region setters

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }
//endregion
}
