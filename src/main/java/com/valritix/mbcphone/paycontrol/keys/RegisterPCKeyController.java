/*
 * Runs a step-by-step form that imports a key into the SDK's key store, either from a scanned QR
 * code or from key JSON requested from the server, then activates, checks, registers, names,
 * protects and stores it and tells the server. currentStep holds the step number: doNextStep
 * advances it with nextStep, drawStep shows that step's layout or a progress indicator, and
 * doStepIfNeeded starts the step's automatic action. User steps advance through the next button,
 * while server replies arrive in onPCActionDone or onPCActionFailed, and SDK results go to
 * callback objects built with this controller, which reach back through the static accessors.
 * state decides whether closing a warning dialog ends the activity, and saveState and initState
 * carry every field across recreation. drawForm must run before any drawing, because it looks up
 * the views the other methods use.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import app.callbacks.DictionaryCloseListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.format.AccountUtils;
import app.format.DateUtils;

import com.valritix.mbcphone.activities.QrScannerActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.paycontrol.KeyAuthListener;
import com.valritix.mbcphone.paycontrol.PCActionListener;
import com.valritix.mbcphone.paycontrol.PCKeyFingerprintManager;
import com.valritix.mbcphone.paycontrol.PCSharedPreferences;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.SelectionListFactory;
import com.valritix.mbcphone.toolset.FieldInputFilter;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.forms.IFormController;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.KeyOperations;
import tech.brisavik.sdk.core.FlowType;

/**
 * Контроллер для формы регистрации ключа PayControl
 **/
public class RegisterPCKeyController implements KeyAuthListener, PCActionListener, DictionaryCloseListener, IFormController {
    /**
     * Bundle keys for the raw key text and for the record id returned after the key-added notice;
     * saveState and initState must use the same names.
     */
    private final static  String BUNDLE_KEY_JSON = "BUNDLE_KEY_JSON";
    private final static  String BUNDLE_KEY_DOC_FROM_BANK_ID = "BUNDLE_KEY_DOC_FROM_BANK_ID";
    /**
     * Step numbers in the order nextStep normally walks them. drawStep, doStepIfNeeded,
     * canContinue, fillStepData and onNextStepBtnClick each switch on them, so a new step needs a
     * case wherever it should act. Issue from JSON starts at 1, reissue from JSON at 2 and a
     * scanned key at 4; step 5 is skipped for an already activated key.
     */
    private final static int STEP_SHOW_ISSUE_WARNING_TEXT = 1;
    private final static int STEP_REQUEST_KEY_JSON        = 2;
    private final static int STEP_PROCESS_KEY_JSON        = 3;
    private final static int STEP_CHECK_ALREADY_EXISTS    = 4;
    private final static int STEP_ENTER_SECOND_PART       = 5;
    private final static int STEP_CHECK_KEY               = 6;
    private final static int STEP_VIEW_KEY                = 7;
    private final static int STEP_REGISTER                = 8;
    private final static int STEP_KEY_NAME_AND_PROTECTION = 9;
    private final static int STEP_STORE_KEY               = 10;
    private final static int STEP_NOTIFY_SERVER           = 11;
    /**
     * Attempt count passed to every fingerprint capture started for the key.
     */
    private final static int INIT_FINGERPRINT_ATTEMPTS_COUNT = 2;
    private final AppCompatActivity context;
    private final PCKeyFingerprintManager pcKeyFingerprintManager;
    private final PCSharedPreferences pcSharedPreferences;
    /**
     * Used by decryptKeyPassword on the encrypted activation code in the server reply; its key is
     * set once in the constructor.
     */
    private final AesHexDecryptor decryptor;
    /**
     * Источник ключа: сканируем QR или запрашиваем JSON ключа
     **/
    private final ScanRequestType importMethod;
    /**
     * Read from the launching intent. When set, the server is asked for reissue JSON of pcKey, an
     * existing key with the same id is replaced without asking, and the replaced key's name is
     * reused.
     */
    private final boolean isKeyReissue;
    /**
     * Запуск сканера для чтения QR-кода
     **/
    private final ActivityResultLauncher<Intent> qrScannerLauncher;
    /**
     * Filled from the name field by fillStepData; it must be non-blank and not used by another
     * stored key.
     */
    private String keyName;
    /**
     * Пароль ключа
     **/
    private String keyPassword;
    /**
     * Null until chosen from the protection dictionary, and set back to null when fingerprint
     * authentication fails.
     */
    private KeyProtectionType keyProtectionType;
    /**
     * For JSON import it is decrypted from the server reply; at the second-part step it is what
     * the user typed.
     */
    private String keyActivationCode;
    /**
     * Optional server record id. It starts from the intent, is replaced by the JSON reply, and is
     * sent with the JSON request and the key-added notice when non-null.
     */
    private String keyBankRecordId;
    /**
     * Подтверждение пароля, если выбрано ПОЛЬЗОВАТЕЛЬСКИЙ ПАРОЛЬ
     **/
    private String keyPassword2;
    /**
     * Message for the next warning dialog. canContinue resets it to empty, so a failed check that
     * sets no text shows no dialog.
     */
    private String errors;
    /**
     * Текущий шаг регистрации
     **/
    private int currentStep;
    /**
     * Регистрируемый ключ
     **/
    private PcUser pcKey;
	/**
     * Уже сохранённый ключ с тем же идентификатором, который будет заменён
     **/
    private PcUser replacedPCKey;
    /**
     * Список всех ключей PayControl, которые использует пользователь
     **/
    private ArrayList<PcUser> pcKeys;
    /**
     * Raw key text, from the server reply or the scanned QR value, kept so
     * updatePCKeyHandleIfNeeded can parse a fresh key from it.
     */
    private String keyJson;

    /**
     * Контейнер, который содержит все отрисованные шаги регистрации
     **/
    private NestedScrollView stepContainer;
    /**
     * Контроллер позволяет скрыть клавиатуру
     **/
    private InputMethodManager imm;
    /**
     * Определяет состояние контроллера: регистрация, регистрация окончена с ошибкой, регистрация выполнена
     **/
    private volatile RegisterState state;
    /**
     * Uptime of the last accepted next-button click, in milliseconds.
     */
    private long nextStepLastClickTime = 0;
    /**
     * Kept so a later drawForm call can remove the listener added by the earlier one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private String docFromBankId;

    public RegisterPCKeyController(AppCompatActivity context, Bundle savedInstanceState) {
        this.context = context;
        String title = LocalizationUtils.getLocalizedString(context, StringIds.pcFingerprintAddKeyText);
        pcKeyFingerprintManager = new PCKeyFingerprintManager(context, title);
        pcSharedPreferences = new PCSharedPreferences(context);

        // Derives a 128-bit key: the string's UTF-8 bytes are hashed with SHA-1, which gives 20
        // bytes, and Arrays.copyOf keeps the first 16.
        AesHexDecryptor decryptor = new AesHexDecryptor();
        try {
            byte[] key = "DECRYPTOR_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            key = sha.digest(key);
            key = Arrays.copyOf(key, 16);
            decryptor.key = new SecretKeySpec(key, "AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException ignored) {
        }
        this.decryptor = decryptor;

        // Launch extras are the import method, the reissue flag and an optional bank record id;
        // the key itself is read later in initState.
        importMethod = (ScanRequestType) context.getIntent().getSerializableExtra("PC_KEY_IMPORT_METHOD");
        isKeyReissue = context.getIntent().getBooleanExtra("IS_PC_KEY_REISSUE", false);
        keyBankRecordId = context.getIntent().getStringExtra("PC_KEY_BANK_RECORD_ID");
        // Activity result launchers must be registered before the activity reaches the started
        // state, so this happens in the constructor; the scanner's reply goes to onQrScanResult.
        qrScannerLauncher = context.registerForActivityResult(new androidx.fragment.app.AppResultContract<Intent, ActivityResult>(3), result -> onQrScanResult(context, result));
        // Must run after importMethod and isKeyReissue are set, because the starting step depends
        // on both.
        initState(savedInstanceState);
    }

    /**
     * True while a QR import still has no parsed key. In that case drawForm returns early and
     * runQrScannerIfNeeded opens the scanner.
     */
    private boolean isQrCodeNotScanned() {
        return pcKey == null && importMethod == ScanRequestType.SCAN_QR_CODE;
    }

    /**
     * Проверка на корректность введённых данных пользователем
     *
     * @return true, если всё успешно, false в ином случае
     */
    private boolean canContinue() {
        errors = "";
        boolean valid;

        // Only steps 5, 7 and 9 can pass. Every other step returns false, so onNextStepBtnClick
        // does nothing there.
        switch (currentStep) {
            case STEP_ENTER_SECOND_PART:
                valid = !TextUtils.isEmpty(keyActivationCode);
                if (!valid) {
                    errors = LocalizationUtils.getLocalizedString(context, StringIds.pckeyRegisterCodeIsEmpty);
                }
                break;
            case STEP_VIEW_KEY:
                valid = true;
                break;
            case STEP_KEY_NAME_AND_PROTECTION:
                valid = checkKeyName();
                // Each check runs only if the previous one passed, so errors holds the message of
                // the first failure.
                valid = valid && checkProtectionType();
                valid = valid && checkUserPassword();
                break;
            default:
                valid = false;
                break;
        }
        // A false result with empty errors, as when fingerprint capture has just been started,
        // shows no dialog.
        if (!valid && !TextUtils.isEmpty(errors)) showError();
        return valid;
    }

    /**
     * Проверяет имя ключа на корректность
     **/
    private boolean checkKeyName() {
        // A name made only of whitespace, such as two spaces and a tab, is empty once \s is
        // removed and counts as missing.
        boolean isKeyNameEmpty = TextUtils.isEmpty(keyName) || keyName.replaceAll("\\s", "").isEmpty();
        if (isKeyNameEmpty) {
            errors = LocalizationUtils.getLocalizedString(context, StringIds.pckeyRegisterNameIsEmpty);
            return false;
        } else {
            // Needs pcKeys to be loaded, which happens at the already-exists step or on restore.
            boolean keyNameAlreadyExists = isKeyNameAlreadyExists();
            if (keyNameAlreadyExists) {
                errors = LocalizationUtils.getLocalizedString(context, StringIds.pckeyRegisterKeyNameIsUsed);
            }
            return !keyNameAlreadyExists;
        }
    }

    /**
     * Проверяет тип защиты ключа на корректность
     **/
    private boolean checkProtectionType() {
        boolean isProtectionTypeValid = keyProtectionType != null;
        if (!isProtectionTypeValid) {
            errors = LocalizationUtils.getLocalizedString(context, StringIds.pckeyRegisterProtectionTypeIsEmpty);
        } else {
            // Fingerprint protection passes only after onKeyAuthSucceeded has stored a password.
            // Otherwise capture starts again and false is returned with no error text, so the user
            // retries at the sensor rather than reading a dialog.
            isProtectionTypeValid = !(keyProtectionType == KeyProtectionType.FINGERPRINT && TextUtils.isEmpty(keyPassword));
            if (!isProtectionTypeValid) {
                pcKeyFingerprintManager.startCatchFingerprint(pcKey.userId, INIT_FINGERPRINT_ATTEMPTS_COUNT, this );
            }
            return isProtectionTypeValid;
        }
        return false;
    }

    /**
     * Проверяет введённый пользователем пароль
     **/
    private boolean checkUserPassword() {
        if (keyProtectionType != KeyProtectionType.USER_PASSWORD) return true;

        boolean isKeyPasswordEmpty = TextUtils.isEmpty(keyPassword);
        boolean isKeyPassword2Empty = TextUtils.isEmpty(keyPassword2);
        
        // True only when both entries are filled in and differ. For "abc" and "abd" it is true,
        // validity becomes false, and the mismatch message is chosen below.
        boolean isPasswordEqual = !isKeyPasswordEmpty && !isKeyPassword2Empty && !keyPassword.equals(keyPassword2);
        boolean isValidPassword = !isKeyPasswordEmpty && !isKeyPassword2Empty && !isPasswordEqual;
        if (!isValidPassword) {
            // Messages are chosen in order: first entry empty, then confirmation empty, then
            // mismatch.
            errors = isKeyPasswordEmpty ? LocalizationUtils.getLocalizedString(context, StringIds.pckeyPasswordIsEmpty) :
                    isKeyPassword2Empty ? LocalizationUtils.getLocalizedString(context, StringIds.pckeyRegisterPassword2IsEmpty) :
                            LocalizationUtils.getLocalizedString(context, StringIds.pckeyRegisterPasswordsNotEqual);
        }
        return isValidPassword;
    }

    /**
     * Продолжаем регистрацию
     */
    private void continueRegistration() {
        // Hides the keyboard before the next step's layout replaces the fields.
        imm.hideSoftInputFromWindow(stepContainer.getWindowToken(), 0);
        doNextStep();
    }

    private void onQrScanResult(AppCompatActivity context, ActivityResult result) {
        // Any result other than RESULT_OK, such as a cancelled scan, closes the activity.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            processQrCode(data.getStringExtra("DATA"));
        } else {
            context.finish();
        }
    }

    /**
     * Returns null for null or empty input and when decryption throws any of the listed
     * exceptions; processKeyJson then reports invalid key data because the activation code is
     * missing.
     */
    private String decryptKeyPassword(String encryptedPin) {
        String pin = null;
        if (!TextUtils.isEmpty(encryptedPin)) {
            try {
                pin = decryptor.decrypt(encryptedPin);
            } catch (IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException ignored) {
            }
        }
        return pin;
    }

    private void doCheckAlreadyExists() {
        try {
            // Copied into an ArrayList so saveState can store it as a Serializable and the name
            // check can use it later.
            pcKeys = new ArrayList<>(KeyOperations.getKeys());
            boolean keyAlreadyExists = isKeyAlreadyExists();

            // A reissue expects to replace the key, so it goes on without asking. In both cases
            // isKeyAlreadyExists has set replacedPCKey, which storeKeyLocally removes.
            if (keyAlreadyExists && !isKeyReissue) {
                showReplaceKeyConfirm();
            } else {
                doNextStep();
            }
        } catch (Exception ex) {
            // Any failure reading the stored keys ends the form, because FAILED makes the closing
            // dialog finish the activity.
            errors = ex.getMessage();
            state = RegisterState.FAILED;
            showError();
        }
    }

    private void doCheckKey() {
        // Server requests share one pattern: the content fragment's view gets the callback tag,
        // plus this controller under the presenter tag, and startAction runs with the action name
        // and key id in args.
        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        DefaultFragment containerFragment = (DefaultFragment) context.getSupportFragmentManager().findFragmentById(ResourceIds.content);
        // The tag is the worker prefix, the action name and the key id joined with no separator.
        String callbackTag = "com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker." + "check_key" + pcKey.userId;
        containerFragment.getView().setTag(callbackTag);
        containerFragment.getView().setTag(ResourceIds.PresenterObjectTag, this);

        Bundle args = new Bundle();
        args.putString("PC_ACTION", "check_key");
        args.putString("PC_KEY_ID", pcKey.userId);
        MBSClient.getAppContext().getMainDataManager().startAction(containerFragment, callbackTag, bankDataIndex, 124, args);
    }

    /**
     * Order matters: the step number changes first, then its layout or progress is drawn, then any
     * automatic action for it starts.
     */
    private void doNextStep() {
        nextStep();
        drawStep();
        doStepIfNeeded();
    }

    private void doRegister() {
        // Asynchronous; the callback object built with this controller decides how the form
        // continues.
        KeyOperations.fetchKeyInfo(pcKey, new RegisterKeyCallbacks(this, 0));
    }

    private void doRequestKeyJson() {
        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        DefaultFragment containerFragment = (DefaultFragment) context.getSupportFragmentManager().findFragmentById(ResourceIds.content);
        String callbackTag = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker."));
        containerFragment.getView().setTag(callbackTag);
        containerFragment.getView().setTag(ResourceIds.PresenterObjectTag, this);

        Bundle args = new Bundle();
        // A reissue reads pcKey.userId, so pcKey must already come from the intent or saved state;
        // a new issue sends the customer bank record id instead.
        args.putString("PC_ACTION", isKeyReissue ? "request_key_reissue_json" : "request_key_issue_json");
        if (isKeyReissue) args.putString("PC_KEY_ID", pcKey.userId);
        else args.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        if (keyBankRecordId != null)
            args.putString("PC_KEY_BANK_RECORD_ID", keyBankRecordId);

        MBSClient.getAppContext().getMainDataManager().startAction(containerFragment, callbackTag, bankDataIndex, 124, args);
    }

    /**
     * Выполнение шагов, не требующих действий пользователя
     */
    private void doStepIfNeeded() {
        // Steps 1, 5, 7 and 9 wait for the user, so they have no case here.
        switch (currentStep) {
            case STEP_REQUEST_KEY_JSON:
                doRequestKeyJson();
                break;
            case STEP_PROCESS_KEY_JSON:
                processKeyJson();
                break;
            case STEP_CHECK_ALREADY_EXISTS:
                doCheckAlreadyExists();
                break;
            case STEP_CHECK_KEY:
                doCheckKey();
                break;
            case STEP_REGISTER:
                doRegister();
                break;
            case STEP_STORE_KEY:
                storeKeyLocally();
                break;
            case STEP_NOTIFY_SERVER:
                notifyServerKeyAdded();
                break;
        }
    }

    private void drawActivationCode() {
        // A non-empty container means the layout is already shown, as when drawForm redraws after
        // recreation, so it is not inflated twice. nextStep clears the container before steps 7
        // and 9 for the same reason.
        if (stepContainer.getChildCount() > 0) return;
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View stepLayout = layoutInflater.inflate(LayoutIds.pckey_activation_code, null);

        EditText activationCode = stepLayout.findViewById(ResourceIds.activation_code);
        activationCode.setFilters(new InputFilter[]{new FieldInputFilter(FormatType.STRING, 1)});
        // Restores a code typed before recreation and puts the cursor after it.
        activationCode.setText(keyActivationCode);

        stepContainer.addView(stepLayout);

        activationCode.requestFocus();
        if (!TextUtils.isEmpty(keyActivationCode)) activationCode.setSelection(keyActivationCode.length());
        // Forces the soft keyboard open so the code can be typed straight away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void drawKey() {
        if (stepContainer.getChildCount() > 0) return;
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View stepLayoutView = layoutInflater.inflate(LayoutIds.pckey_view_layout, null);

        TextView keyType = stepLayoutView.findViewById(ResourceIds.key_type);
        // Type 0 is shown as "AES/ECDSA", 1 as "GOST" and any other value as "Regular".
        switch (pcKey.type) {
            case 0: {
                keyType.setText("AES/ECDSA");
                break;
            }
            case 1: {
                keyType.setText("GOST");
                break;
            }

            default: {
                keyType.setText("Regular");
                break;
            }

        }

        TextView expiryDate = stepLayoutView.findViewById(ResourceIds.valid_until);
        expiryDate.setText(DateUtils.formatDate(pcKey.expiryDate));

        TextView keyId = stepLayoutView.findViewById(ResourceIds.key_id);
        keyId.setText(pcKey.userId);

        // hasFlagSet picks the used or not-used label for the fingerprint row.
        String fingerprintUse = pcKey.hasFlagSet() ?
                LocalizationUtils.getLocalizedString(context, StringIds.pckeyUsed) : LocalizationUtils.getLocalizedString(context, StringIds.pckeyNotUsed);
        TextView fingerPrintUse = stepLayoutView.findViewById(ResourceIds.finger_print_using);
        fingerPrintUse.setText(fingerprintUse);

        stepContainer.addView(stepLayoutView);
    }

    private void drawKeyNameAndProtection() {
        if (stepContainer.getChildCount() > 0) return;
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View stepLayoutView = layoutInflater.inflate(LayoutIds.pckey_name_and_protection, null);

        EditText keyNameEditText = stepLayoutView.findViewById(ResourceIds.key_name);
        keyNameEditText.setFilters(new InputFilter[]{new FieldInputFilter(FormatType.STRING, 1)});
        keyNameEditText.setText(keyName);

        View selectProtectionBtn = stepLayoutView.findViewById(ResourceIds.selectProtectionTypeBtn);
        // Choosing protection opens a dictionary, and the choice comes back in onDictionaryClosed.
        selectProtectionBtn.setOnClickListener(this::onProtectionButtonClick);
        stepContainer.addView(stepLayoutView);
        // Runs after addView, because it looks up the protection and password fields inside
        // stepContainer.
        setupProtection();

        keyNameEditText.requestFocus();
        if (!TextUtils.isEmpty(keyName)) keyNameEditText.setSelection(keyName.length());
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Выполнение действий при переходе на новый шаг
     */
    private void drawStep() {
        // Step 4 has no case, so nothing is drawn for it. Automatic steps show a blocking progress
        // indicator, while user steps draw their layout and hide progress.
        switch (currentStep) {
            case STEP_SHOW_ISSUE_WARNING_TEXT:
                // The confirm dialog's answer arrives in onKeyIssueWarningResult, which advances
                // or finishes.
                showKeyIssueWarning();
                break;
            case STEP_REQUEST_KEY_JSON:
            case STEP_PROCESS_KEY_JSON:
            case STEP_CHECK_KEY:
            case STEP_REGISTER:
            case STEP_STORE_KEY:
            case STEP_NOTIFY_SERVER:
                showProgress();
                break;
            case STEP_VIEW_KEY:
                drawKey();
                hideProgress();
                break;
            case STEP_KEY_NAME_AND_PROTECTION:
                drawKeyNameAndProtection();
                hideProgress();
                break;
            case STEP_ENTER_SECOND_PART:
                drawActivationCode();
                hideProgress();
                break;
        }
    }

    /**
     * Copies the current step's fields into members before canContinue validates them; other steps
     * read nothing.
     */
    private void fillStepData() {
        switch (currentStep) {
            case STEP_ENTER_SECOND_PART:
                keyActivationCode = ((EditText) stepContainer.findViewById(ResourceIds.activation_code)).getText().toString();
                break;
            case STEP_KEY_NAME_AND_PROTECTION:
                keyName = ((EditText) stepContainer.findViewById(ResourceIds.key_name)).getText().toString();
                if (keyProtectionType != null) {
                    // Fingerprint has no case, so keyPassword keeps the PIN set by
                    // onKeyAuthSucceeded, or null after onDictionaryClosed.
                    switch (keyProtectionType) {
                        case WITHOUT_PASSWORD:
                            keyPassword = pcKey.userId; // используем Id ключа в качестве пароля
                            break;
                        case USER_PASSWORD:
                            EditText pwd = stepContainer.findViewById(ResourceIds.pwd);
                            EditText pwd2 = stepContainer.findViewById(ResourceIds.pwd2);
                            keyPassword = pwd.getText().toString();
                            keyPassword2 = pwd2.getText().toString();
                            break;
                    }
                } else {
                    // With no protection chosen, no password is kept.
                    keyPassword = keyPassword2 = null;
                }
                break;
        }
    }

    private String getPassPolicyMismatchError() {
        // биты 5-6 флагов ключа задают требования к паролю
        int passPolicy = (pcKey.flags & 0x60) >> 5;
        switch (passPolicy) {
            case 2:
                return LocalizationUtils.getLocalizedString(context, StringIds.pckeyErrorPasswordIsTooEasy);
            case 3:
                return LocalizationUtils.getLocalizedString(context, StringIds.pckeyErrorPasswordIsTooEasy2);
            default:
                return LocalizationUtils.getLocalizedString(context, StringIds.pckeyErrorPasswordIsTooShort);
        }
    }

    /**
     * Проверка, существует ли ключ
     * @return true если ключ уже зарегистрирован менеджером ключей, false в ином случае
     */
    private boolean isKeyAlreadyExists() {
        boolean keyAlreadyExists = false;
        // Stops at the first key with the same id and records it as replacedPCKey; with no match,
        // replacedPCKey keeps its earlier value.
        for (PcUser existsKey : pcKeys) {
            keyAlreadyExists = existsKey.userId.equals(pcKey.userId);
            if (keyAlreadyExists) {
                replacedPCKey = existsKey;
                break;
            }
        }
        return keyAlreadyExists;
    }

    /**
     * Проверка на уникальность имени нового ключа
     */
    private boolean isKeyNameAlreadyExists() {
        boolean keyNameExists = false;
        for (PcUser existsKey : pcKeys) {
            // The key being replaced is excluded, so a reissue may keep its old name; the
            // comparison is exact and case-sensitive.
            keyNameExists = existsKey.name.equals(keyName) && !existsKey.equals(replacedPCKey);
            if (keyNameExists) {
                break;
            }
        }
        return keyNameExists;
    }

    private void initState(Bundle savedInstanceState) {
        // Without saved state the form starts as EMPTY, which drawForm turns into IN_PROCESS.
        state = savedInstanceState != null ? (RegisterState) savedInstanceState.getSerializable("STATE") : RegisterState.EMPTY;
        // Example: a new issue from JSON starts at step 1, a reissue at step 2 and a QR import at
        // step 4; a saved step number overrides all of these.
        currentStep = savedInstanceState != null && savedInstanceState.containsKey("PC_REGISTER_KEY_STEP") ?
                savedInstanceState.getInt("PC_REGISTER_KEY_STEP") :
                importMethod == ScanRequestType.REQUEST_JSON ?                                  // запрашиваем ключ или сканируем QR?
                        (isKeyReissue ? STEP_REQUEST_KEY_JSON : STEP_SHOW_ISSUE_WARNING_TEXT) : // при выпуске текст, а при перевыпуске ключ
                        STEP_CHECK_ALREADY_EXISTS;                                              // отсканированный ключ сразу проверяем

        // Saved state wins over the launch intent's PC_KEY extra. A QR import with neither leaves
        // pcKey null until a scan.
        pcKey = savedInstanceState != null && savedInstanceState.containsKey("PC_KEY") ?
                (PcUser) savedInstanceState.getSerializable("PC_KEY") :
                (context.getIntent().hasExtra("PC_KEY") ? (PcUser) context.getIntent().getSerializableExtra("PC_KEY") : null);

        errors = savedInstanceState != null && savedInstanceState.containsKey("Errors") ?
                savedInstanceState.getString("Errors") : "";
        keyName = savedInstanceState != null && savedInstanceState.containsKey("PC_KEY_NAME") ?
                savedInstanceState.getString("PC_KEY_NAME") : null;
        keyPassword = savedInstanceState != null && savedInstanceState.containsKey("PC_KEY_PASSWORD") ?
                savedInstanceState.getString("PC_KEY_PASSWORD") : null;
        replacedPCKey = savedInstanceState != null && savedInstanceState.containsKey("PC_REPLACED_KEY") ?
                (PcUser) savedInstanceState.getSerializable("PC_REPLACED_KEY") : null;
        keyProtectionType = savedInstanceState != null && savedInstanceState.containsKey("PC_KEY_PROTECTION_TYPE") ?
                (KeyProtectionType) savedInstanceState.getSerializable("PC_KEY_PROTECTION_TYPE") : null;
        keyActivationCode = savedInstanceState != null && savedInstanceState.containsKey("PC_KEY_ACTIVATION_CODE") ?
                savedInstanceState.getString("PC_KEY_ACTIVATION_CODE") : null;
        keyPassword2 = savedInstanceState != null && savedInstanceState.containsKey("PC_KEY_PASSWORD_2") ?
                savedInstanceState.getString("PC_KEY_PASSWORD_2") : null;
        pcKeys = savedInstanceState != null && savedInstanceState.containsKey("PC_KEYS") ?
                (ArrayList<PcUser>) savedInstanceState.getSerializable("PC_KEYS") : null;
        keyJson = savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_KEY_JSON) ?
                savedInstanceState.getString(BUNDLE_KEY_JSON) : null;
        docFromBankId = savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_KEY_DOC_FROM_BANK_ID) ?
                savedInstanceState.getString(BUNDLE_KEY_DOC_FROM_BANK_ID) : null;
    }

    private void nextStep() {
        // Null means the current step has no successor; step 11 ends here and keeps its number.
        Integer nextStep = null;
        switch (currentStep) {
            case STEP_SHOW_ISSUE_WARNING_TEXT:
                nextStep = STEP_REQUEST_KEY_JSON;
                break;
            case STEP_REQUEST_KEY_JSON:
                nextStep = STEP_PROCESS_KEY_JSON;
                break;
            case STEP_PROCESS_KEY_JSON:
                nextStep = STEP_CHECK_ALREADY_EXISTS;
                break;
            case STEP_CHECK_ALREADY_EXISTS:
                // An already activated key skips the step for entering the second part.
                nextStep = pcKey.isActivated() ? STEP_CHECK_KEY : STEP_ENTER_SECOND_PART;
                break;
            case STEP_ENTER_SECOND_PART:
                nextStep = STEP_CHECK_KEY;
                break;
            case STEP_CHECK_KEY:
                nextStep = STEP_VIEW_KEY;
                // Clears the activation layout so that drawKey inflates its own.
                stepContainer.removeAllViews();
                break;
            case STEP_VIEW_KEY:
                nextStep = STEP_REGISTER;
                break;
            case STEP_REGISTER:
                nextStep = STEP_KEY_NAME_AND_PROTECTION;
                // Clears the key view so the name step inflates. For a reissue, replacedPCKey must
                // be set because its name is read.
                stepContainer.removeAllViews();

                // При перевыпуске берём название заменяемого ключа
                if (isKeyReissue) keyName = replacedPCKey.name;
                break;
            case STEP_KEY_NAME_AND_PROTECTION:
                nextStep = STEP_STORE_KEY;
                break;
            case STEP_STORE_KEY:
                nextStep = STEP_NOTIFY_SERVER;
                break;
        }
        if (nextStep != null) currentStep = nextStep;
    }

    private void notifyServerKeyAdded() {
        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        DefaultFragment containerFragment = (DefaultFragment) context.getSupportFragmentManager().findFragmentById(ResourceIds.content);
        // Adding the current time gives each notice its own tag, even when the notice is repeated
        // for the same key.
        String callbackTag = "com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker." +
                "key_added" + "." + pcKey.userId + "." + System.currentTimeMillis();

        containerFragment.getView().setTag(callbackTag);
        containerFragment.getView().setTag(ResourceIds.PresenterObjectTag, this);

        Bundle args = new Bundle();
        args.putString("PC_ACTION", "key_added");
        args.putString("PC_KEY_ID", pcKey.userId);
        if (keyBankRecordId != null)
            args.putString("PC_KEY_BANK_RECORD_ID", keyBankRecordId);

        MBSClient.getAppContext().getMainDataManager().startAction(containerFragment, callbackTag, bankDataIndex, 124, args);
    }

    private void onKeyboardLayoutChanged(View decorView, View scrollView, int scrollBarHeightRes) {
        // Repositions the next button relative to the keyboard inside the scroll area.
        Keyboard.positionBelowKeyboardInScroll(decorView, stepContainer, scrollView, scrollBarHeightRes);
    }

    /**
     * Защита от дабл клика кнопки
     */
    private void onNextStepClick(View v) {
        // Example: clicks at 5000 ms and 5400 ms of uptime differ by 400, which is under 1000, so
        // the second is ignored; only accepted clicks update the timestamp.
        if (SystemClock.elapsedRealtime() - nextStepLastClickTime < 1000L) return;
        nextStepLastClickTime = SystemClock.elapsedRealtime();
        onNextStepBtnClick();
    }


    private void onNextStepBtnClick() {
        // The step's fields are copied first, so validation sees what is on screen.
        fillStepData();
        boolean canContinue = canContinue();
        if (!canContinue) return;

        switch (currentStep) {
            case STEP_ENTER_SECOND_PART:
                // Activation is asynchronous; the callback built with this controller continues
                // the form once the code has been checked.
                KeyOperations.activateKeyAsync(pcKey, keyActivationCode, new RegisterKeyCallbacks(this, 1));
                break;
            case STEP_VIEW_KEY:
            case STEP_KEY_NAME_AND_PROTECTION:
                // The view and name steps have no action of their own here, so they advance
                // directly; from the name step the next step stores the key.
                continueRegistration();
                break;
            default:
                break;
        }
    }

    private void onProtectionButtonClick(View v) {
        imm.hideSoftInputFromWindow(stepContainer.getWindowToken(), 0);
        onSelectProtectionType();
    }

    private void onQrErrorDismissed(Bundle result) {
        context.finish();
    }

    private void onWarningDialogClosed(Bundle result) {
        // Dialogs shown while IN_PROCESS, such as validation errors, just close and leave the user
        // on the same step.
        if (state == RegisterState.FAILED || state == RegisterState.COMPLETE) {
            if (state == RegisterState.COMPLETE) {
                // Result for the caller: the import method, the key id, the reissue flag and, when
                // the server returned one, the record id from the key-added notice.
                Intent intent = new Intent();
                intent.putExtra("PC_KEY_IMPORT_METHOD", importMethod);
                intent.putExtra("PC_KEY_ID", pcKey.userId);
                intent.putExtra("IS_PC_KEY_REISSUE", isKeyReissue);
                if (docFromBankId != null) intent.putExtra("BankRecordID", docFromBankId);
                context.setResult(Activity.RESULT_OK, intent);
            }
            context.finish();
        }
    }

    private void onKeyIssueWarningResult(Bundle result, boolean proceed) {
        // Declining the issue warning ends the form without a result.
        if (proceed) doNextStep();
        else context.finish();
    }

    private void onReplaceKeyResult(Bundle result, boolean proceed) {
        // Declining to replace the existing key ends the form without a result.
        if (proceed) doNextStep();
        else context.finish();
    }

    private void onSelectProtectionType() {
        Bundle args = new Bundle();
        args.putString("DictionaryName", "PCKeyProtectionType");
        FormUiUtils.openDictionary(context, args, this, null);
    }

    private void openQrScanner() {
        // The scanner receives an action id and a localized hint.
        String actionName = LocalizationUtils.getLocalizedString(context, StringIds.paycontrolScanKeyQrValueTitle);

        Intent intent = new Intent(context, QrScannerActivity.class);
        intent.putExtra("ActionID", "SCAN_PC_QR_CODE");
        intent.putExtra("Hint", actionName);

        qrScannerLauncher.launch(intent);

    }

    private void processKeyJson() {
        // Runs after onPCActionDone has stored the JSON and the decrypted activation code.
        pcKey = KeyOperations.parseKey(keyJson);
        // Both the parsed key and the code are needed, and either one missing fails the form.
        if (pcKey == null || keyActivationCode == null) {
            errors = LocalizationUtils.getLocalizedString(context, StringIds.pcKeyImportInvalidJsonError);
            state = RegisterState.FAILED;
            showError();
            return;
        }
        KeyOperations.activateKeyAsync(pcKey, keyActivationCode, new RegisterKeyCallbacks(this, 2));
    }

    private void processQrCode(String qrValue) {
        // Only a value the SDK classifies as a user key is parsed. Anything else gives null and an
        // error dialog whose dismissal finishes the activity.
        pcKey = PCSDK.analyzeQRValue(qrValue) == FlowType.PCUser ? KeyOperations.parseKey(qrValue) : null;
        if (pcKey == null) {
            String errorMessage = LocalizationUtils.getLocalizedString(context, StringIds.paycontrolQrCodeIsNotKey);
            DialogHelper.showMessageDialog(context, errorMessage, null, this::onQrErrorDismissed);
        } else {
            // The raw QR text is kept as keyJson so the key can be parsed again later. drawForm
            // now passes isQrCodeNotScanned and starts at the current step.
            keyJson = qrValue;
            drawForm();
        }
    }

    private void setupProtection() {
        EditText protection = stepContainer.findViewById(ResourceIds.protection_type);

        // название типа защиты берём из справочника
        String protectionText;
        // Finds the display text by matching the enum name against each choice's first value; with
        // no match the text stays null.
        if (keyProtectionType != null) {
            protectionText = null;
            String protectionName = keyProtectionType.name();
            Iterator iterator = SelectionListFactory.buildChoices(MBSClient.getAppContext(), "PCKeyProtectionType").iterator();
            while (iterator.hasNext()) {
                Pair item = (Pair) iterator.next();
                if (((String) item.first).equals(protectionName)) {
                    protectionText = (String) item.second;
                    break;
                }
            }
        } else {
            protectionText = "";
        }
        protection.setText(protectionText);

        // After a fresh fingerprint choice the password is empty, so capture starts at once.
        if (keyProtectionType == KeyProtectionType.FINGERPRINT && TextUtils.isEmpty(keyPassword)) {
            pcKeyFingerprintManager.startCatchFingerprint(pcKey.userId, INIT_FINGERPRINT_ATTEMPTS_COUNT, this );
        } else if (keyProtectionType == KeyProtectionType.USER_PASSWORD) {
            EditText pwd = stepContainer.findViewById(ResourceIds.pwd);
            pwd.setText(keyPassword);
            EditText pwd2 = stepContainer.findViewById(ResourceIds.pwd2);
            pwd2.setText(keyPassword2);
        }

        // The password fields are shown only for a password the user chooses.
        boolean isUserPassword = keyProtectionType == KeyProtectionType.USER_PASSWORD;
        stepContainer.findViewById(ResourceIds.pwd_input_layout).setVisibility(isUserPassword ? View.VISIBLE : View.GONE);
        stepContainer.findViewById(ResourceIds.pwd2_input_layout).setVisibility(isUserPassword ? View.VISIBLE : View.GONE);
    }

    private void showComplete() {
        // Uses the key's name as held by pcKey.
        String text = LocalizationUtils.formatLocalizedString(context, StringIds.pckeyRegisterCompleteTmpl, pcKey.name);
        showWarningDialog(text);
    }

    private void showError() {
        showWarningDialog(errors);
    }

    private void showKeyIssueWarning() {
        String message = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("PayControl", SettingKey.PC_KEY_ISSUE_WARNING_TEXT.toString());
        DialogHelper.showConfirmDialog(context, message, null, this::onKeyIssueWarningResult);
    }

    private void showProgress() {
        DialogHelper.showProgressImmediately(context);
    }

    private void hideProgress() {
        DialogHelper.hideProgress(context);
    }

    private void showReplaceKeyConfirm() {
        // Hides any progress left from the previous step before asking.
        hideProgress();
        String message = LocalizationUtils.formatLocalizedString(context, StringIds.pckeyWillBeReplacedTmpl, replacedPCKey.name);
        DialogHelper.showConfirmDialog(context, message, null, this::onReplaceKeyResult);
    }

    private void showWarningDialog(String message) {
        // Every warning dialog hides progress first, and its closing goes to
        // onWarningDialogClosed.
        hideProgress();
        DialogHelper.showWarningFragment(context, message, null, this::onWarningDialogClosed, true);
    }

    /**
     * Сохраняет ключ
     */
    private void storeKey() {
        // May replace pcKey with a freshly parsed key and start password verification before the
        // password change is requested.
        updatePCKeyHandleIfNeeded();
        // The SDK applies the name and password asynchronously; the retry callback built with this
        // controller continues or reports the outcome.
        KeyOperations.changePasswordAsync(pcKey, keyName, keyPassword, new RegisterKeyRetryCallback(this, 0));
    }

    private void storeKeyLocally() {
        // The replaced key is removed from the SDK first. Only on success are its reference and
        // the stored preferences for the key id cleared and the new key stored.
        if (replacedPCKey != null) {
            if (KeyOperations.removeKey(replacedPCKey)) {
                replacedPCKey = null;
                pcSharedPreferences.removeKeyIfNeeded(pcKey.userId);
                storeKey();
            } else {
                // Failing to delete the old key fails the form, and the new key is not stored.
                state = RegisterState.FAILED;
                errors = LocalizationUtils.getLocalizedString(context, StringIds.pckeyRegisterDeleteKeyError);
                showError();
            }
        } else {
            storeKey();
        }
    }

    private void updatePCKeyHandleIfNeeded() {
        // Returns early when there is no key, when the key is already ready to sign, or when no
        // password has been set.
        boolean hasDeviceHandle = pcKey == null || pcKey.isReadyToSign();
        if (hasDeviceHandle || TextUtils.isEmpty(keyPassword)) return;
        // пересоздаём ключ из исходного JSON и проверяем пароль
        pcKey = KeyOperations.parseKey(keyJson);
        KeyOperations.verifyPasswordAsync(pcKey, keyPassword, new RegisterKeyRetryCallback(this, 1));
    }

    @Override
    public void drawForm() {
        // A QR import without a scan draws nothing yet; processQrCode calls drawForm again after a
        // good scan.
        if (isQrCodeNotScanned()) return;
        // The keyboard manager and step container are looked up here, so every drawing method
        // requires drawForm to have run.
        imm = (InputMethodManager) context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
        stepContainer = context.findViewById(ResourceIds.stepContainer);
        // After recreation, a finished form shows its final dialog again instead of a step.
        // Otherwise the current step is redrawn and its automatic action restarts.
        switch (state) {
            case COMPLETE:
                showComplete();
                break;
            case FAILED:
                showError();
                break;
            default:
                state = RegisterState.IN_PROCESS;
                drawStep();
                doStepIfNeeded();
                break;
        }

        // Слушатель, реагирующий на открытие клавиатуры
        View activityRootView = context.findViewById(ResourceIds.activityRoot);
        View actionsButton = context.findViewById(ResourceIds.nextStepButton);
        // Read once, so both listeners keep the button's original bottom margin.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        // drawForm runs on every start, so the layout listener of an earlier call is removed first.
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        keyboardLayoutListener = () -> onKeyboardLayoutChanged(activityRootView, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        // Scrolling also repositions the button.
        stepContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Keyboard.positionBelowKeyboardInScroll(activityRootView, stepContainer, actionsButton, buttonBottomMargin);
            }
        });

        // Clicks go through the one-second guard.
        actionsButton.setOnClickListener(this::onNextStepClick);
    }

    @Override
    public void onDictionaryClosed(Bundle result) {
        // The selected item's Value must be a KeyProtectionType name, because Enum.valueOf throws
        // IllegalArgumentException otherwise.
        ContentValues data = result.getParcelable("DictionaryItemData");
        String propValue = data.getAsString("Value");
        keyProtectionType = KeyProtectionType.valueOf(propValue);
        // Passwords from an earlier choice are cleared; this also makes setupProtection start
        // fingerprint capture when that type is picked.
        keyPassword = keyPassword2 = null;
        setupProtection();
    }

    @Override
    public void onDictionaryDismissed(Bundle result) {
    }

    @Override
    public void onKeyAuthFailed() {
        // Clearing the type makes the name step report a missing protection type until another
        // type is chosen.
        keyProtectionType = null;
        EditText protection = stepContainer.findViewById(ResourceIds.protection_type);
        protection.setText("");
    }

    @Override
    public void onKeyAuthSucceeded(String Pin) {
        // This PIN becomes the key password, which lets checkProtectionType pass for fingerprint
        // protection.
        keyPassword = Pin;
        DialogHelper.showWarningDialog(context, LocalizationUtils.getLocalizedString(context, StringIds.pckeyRegisterFingerprintRecognized));
    }

    @Override
    public void onPCActionDone(Bundle result) {
        // Each result field is taken only at the step whose request returns it, and otherwise
        // keeps its old value. Example: at step 2 the JSON, the record id and the decrypted code
        // are stored, and doNextStep moves to step 3, which parses them.
        docFromBankId = currentStep == STEP_NOTIFY_SERVER ? result.getString("BankRecordID") : docFromBankId;
        keyJson = currentStep == STEP_REQUEST_KEY_JSON ? result.getString("PC_KEY_JSON") : keyJson;
        keyBankRecordId = currentStep == STEP_REQUEST_KEY_JSON ? result.getString("PC_KEY_BANK_RECORD_ID") : keyBankRecordId;
        keyActivationCode = currentStep == STEP_REQUEST_KEY_JSON ? decryptKeyPassword(result.getString("PC_KEY_ENCRYPTED_PASSWORD")) : keyActivationCode;

        // The key-added notice is the last step, so the form completes and shows the completion
        // dialog instead of advancing.
        if (currentStep == STEP_NOTIFY_SERVER) {
            state = RegisterState.COMPLETE;
            showComplete();
        } else {
            doNextStep();
        }
    }

    @Override
    public void onPCActionFailed(Bundle result) {
        state = RegisterState.FAILED;
        // Joins a common message and the server's Errors text with a new line.
        errors = LocalizationUtils.getLocalizedString(context, StringIds.pcKeyImportCommonError) + "\n" + result.getString("Errors");

        // When the server could not be told about the stored key, the key is removed from the SDK
        // again.
        if (currentStep == STEP_NOTIFY_SERVER) KeyOperations.removeKey(pcKey);
        showError();
    }

    /**
     * Запускаем сканер QR-кода
     */
    public void runQrScannerIfNeeded() {
        // Does nothing for JSON import or once a key has been parsed.
        if (isQrCodeNotScanned()) openQrScanner();
    }

    /**
     * Запомним предыдущее состояние формы
     * @param state в качестве носителя информации о предыдущем состоянии формы
     */
    @Override
    public void saveState(Bundle state) {
        // Step, state and errors are always written; other fields only when non-null, matching the
        // containsKey checks in initState.
        state.putInt("PC_REGISTER_KEY_STEP", currentStep);
        // The parameter hides the field, so this.state is the controller's state.
        state.putSerializable("STATE", this.state);
        state.putString("Errors", errors);
        if (pcKey != null) state.putSerializable("PC_KEY", pcKey);
        if (keyName != null) state.putString("PC_KEY_NAME", keyName);
        if (keyPassword != null) state.putString("PC_KEY_PASSWORD", keyPassword);
        if (replacedPCKey != null) state.putSerializable("PC_REPLACED_KEY", replacedPCKey);
        if (keyProtectionType != null) state.putSerializable("PC_KEY_PROTECTION_TYPE", keyProtectionType);
        if (keyActivationCode != null) state.putString("PC_KEY_ACTIVATION_CODE", keyActivationCode);
        if (keyPassword2 != null) state.putString("PC_KEY_PASSWORD_2", keyPassword2);
        if (pcKeys != null) state.putSerializable("PC_KEYS", pcKeys);
        if (keyJson != null) state.putString(BUNDLE_KEY_JSON, keyJson);
        if (docFromBankId != null) state.putString(BUNDLE_KEY_DOC_FROM_BANK_ID, docFromBankId);
    }

    // Доступ к состоянию контроллера для классов обратных вызовов

    public static AppCompatActivity getActivity(RegisterPCKeyController controller) {
        return controller.context;
    }

    public static String getKeyActivationCode(RegisterPCKeyController controller) {
        return controller.keyActivationCode;
    }

    public static KeyProtectionType getKeyProtectionType(RegisterPCKeyController controller) {
        return controller.keyProtectionType;
    }

    public static PcUser getPcKey(RegisterPCKeyController controller) {
        return controller.pcKey;
    }

    public static PCSharedPreferences getPcSharedPreferences(RegisterPCKeyController controller) {
        return controller.pcSharedPreferences;
    }

    public static NestedScrollView getStepContainer(RegisterPCKeyController controller) {
        return controller.stepContainer;
    }

    public static void setKeyNameAndProtectionStep(RegisterPCKeyController controller) {
        // Sets the step without redrawing; the next doNextStep from here moves to storing the key.
        controller.currentStep = STEP_KEY_NAME_AND_PROTECTION;
    }

    /**
     * See {@link #setErrors(RegisterPCKeyController, String)}.
     */
    public static void setMessage(RegisterPCKeyController controller, String errors) {
        setErrors(controller, errors);
    }

    /**
     * See {@link #displayError(RegisterPCKeyController)}.
     */
    public static void refreshView(RegisterPCKeyController controller) {
        displayError(controller);
    }

    public static void setErrors(RegisterPCKeyController controller, String errors) {
        controller.errors = errors;
    }

    public static void setState(RegisterPCKeyController controller, RegisterState state) {
        controller.state = state;
    }

    public static void proceedRegistration(RegisterPCKeyController controller) {
        // Hides the keyboard, then advances one step.
        controller.continueRegistration();
    }

    public static void proceedToNextStep(RegisterPCKeyController controller) {
        // Advances one step, draws it and starts its automatic action.
        controller.doNextStep();
    }

    public static String getPassPolicyError(RegisterPCKeyController controller) {
        return controller.getPassPolicyMismatchError();
    }

    public static void displayError(RegisterPCKeyController controller) {
        // Shows the current errors text in a warning dialog.
        controller.showError();
    }

    // Доступ к состоянию для классов обратных вызовов

    public static void onMessageAlertResult(RegisterPCKeyController owner, Bundle result) {
        // Finishes the activity, as after dismissing the QR error.
        owner.onQrErrorDismissed(result);
    }

    public static void onErrorAlertResult(RegisterPCKeyController owner, Bundle result) {
        // Finishes only when the form has failed or completed.
        owner.onWarningDialogClosed(result);
    }

    public static void onRegisterConfirmResult(RegisterPCKeyController owner, Bundle result, boolean proceed) {
        owner.onKeyIssueWarningResult(result, proceed);
    }

    public static void onCloseConfirmResult(RegisterPCKeyController owner, Bundle result, boolean proceed) {
        owner.onReplaceKeyResult(result, proceed);
    }

    public static void onPrimaryButtonClick(RegisterPCKeyController owner, View view) {
        // Goes through the one-second click guard.
        owner.onNextStepClick(view);
    }

    public static void onSecondaryButtonClick(RegisterPCKeyController owner, View view) {
        // Hides the keyboard and opens the protection dictionary.
        owner.onProtectionButtonClick(view);
    }

    public static void onKeyboardLayoutChanged(RegisterPCKeyController owner, View decorView, View scrollView, int scrollBarHeightRes) {
        owner.onKeyboardLayoutChanged(decorView, scrollView, scrollBarHeightRes);
    }

    /**
     * See {@link #proceedRegistration(RegisterPCKeyController)}.
     */
    public static void onRegistrationCompleted(RegisterPCKeyController controller) {
        proceedRegistration(controller);
    }

    /**
     * See {@link #proceedToNextStep(RegisterPCKeyController)}.
     */
    public static void onOperationCompleted(RegisterPCKeyController controller) {
        proceedToNextStep(controller);
    }

    /**
     * See {@link #getPassPolicyError(RegisterPCKeyController)}.
     */
    public static String getDefaultErrorMessage(RegisterPCKeyController controller) {
        return getPassPolicyError(controller);
    }

    /**
     * See {@link #setKeyNameAndProtectionStep(RegisterPCKeyController)}.
     */
    public static void onRetryableError(RegisterPCKeyController controller) {
        setKeyNameAndProtectionStep(controller);
    }

    /**
     * See {@link #proceedToNextStep(RegisterPCKeyController)}.
     */
    public static void advanceStep(RegisterPCKeyController controller) {
        proceedToNextStep(controller);
    }
}
