/*
 * Runs the device bind/unbind step in which the user picks a signing profile from cryptoProfiles
 * and names the device, then starts the request that matches the chosen ConfirmationType. The step
 * controller supplies the profile list through setParams or initStep, builds the view with
 * drawStep and later calls doStep, which is also called directly from here when no choice is
 * needed. The worker reports back through onStepDone or onStepFailed. The currentProfile* fields,
 * currentAuthType and pcKeyId together hold the choice, and they are filled in one of three ways:
 * a picker click, a restored state, or a list with only one profile. When hideConfirmStep is set,
 * the form rows are hidden and the picker dialog drives the whole step.
 */
package com.valritix.mbcphone.widget.binding;

import app.callbacks.BindOperationProvider;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import storage.CookieStorage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.ItemPickerListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class BindAuthTypePresenter implements BindStepPresenter {
    private DefaultFragment context;
    private ArrayList<CryptoKeyInfo> cryptoProfiles;
    private BankDataIndex bankData;
    private EditText authTypeEditText;
    private EditText deviceNameEditText;
    /**
     * NONE means no profile has been chosen yet; the next-step button stays disabled while it
     * holds, unless hideConfirmStep is set.
     */
    private ConfirmationType currentAuthType = ConfirmationType.NONE;
    private String pcKeyId;
    private String currentProfileUID;
    /**
     * Index into cryptoProfiles. It is saved as "Position" so that initStep and drawStep can read
     * the chosen profile again.
     */
    private int currentProfileIndex;
    private String restoredBindName;
    /**
     * 0 selects the bind icon and text, any other value the unbind ones; a non-zero value also
     * forces hideConfirmStep, and 5 or 6 make dismissing the picker close the activity.
     */
    private int bindActionType;
    private boolean finishOnDismissSignTypes;
    private boolean hideConfirmStep;

    public BindAuthTypePresenter(DefaultFragment context, BankDataIndex bankData, int bindActionType) {
        this.context = context;
        this.bankData = bankData;
        this.bindActionType = bindActionType;
        // Computed once, so later changes to the setting do not affect this instance. For example,
        // bindActionType 5 gives true whatever the setting holds.
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        //настройка, видимость шага с выбором параметров подписи
        hideConfirmStep = bindActionType != 0 || androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.BIND_DEVICE_HIDE_FIRST_STEP, settings, "trustedDevice", "1");
    }

    private void setupInfoIcon(ImageView iconImageView) {
        int stringKey = this.bindActionType == 0 ? StringIds.key_bindDeviceIcon : StringIds.key_unbindDeviceIcon;
        int defaultIconRes = this.bindActionType == 0 ? Drawables.ic_bind_device : Drawables.ic_unbind_device;
        iconImageView.setImageDrawable(ThemeResources.loadThemeDrawable(context.getContext(), stringKey, defaultIconRes, false, false));
    }

    /**
     * Requires cryptoProfiles to be set. Picking an item copies its UID, index, type and key id
     * into the fields; the dialog's callbacks decide whether to advance the step or close the
     * activity.
     */
    private void showSignTypesList() {
        if (context.getActivity() == null) return;
        DialogHelper.showSimpleListDialog((AppCompatActivity) context.getActivity(), cryptoProfiles, null, new ItemPickerListener() {
            @Override
            public void onItemClick(final Object o) {
                final CryptoKeyInfo item = (CryptoKeyInfo) o;
                BindAuthTypePresenter.this.currentProfileUID = item.getUID();
                BindAuthTypePresenter.this.currentProfileIndex = cryptoProfiles.indexOf(item);
                BindAuthTypePresenter.this.currentAuthType = item.getType();
                BindAuthTypePresenter.this.pcKeyId = item.getPCKeyId();
                // In hidden mode the flag is cleared before doStep, so a later onDismiss cannot
                // finish the activity after a valid pick.
                if (BindAuthTypePresenter.this.hideConfirmStep) {
                    //переходим сразу к следующему шагу
                    finishOnDismissSignTypes = false;
                    doStep();
                } else {
                    authTypeEditText.setText(item.toString());
                    updateCanGoNextStep();
                }
            }

            @Override
            public void onDismiss() {
                // Closes the activity only when the step is hidden and is a one-step bind or
                // unbind (types 5 and 6) that was dismissed without a pick.
                if (hideConfirmStep && finishOnDismissSignTypes) {
                    if (context.getActivity() == null) return;
                    context.getActivity().finish();
                }
            }
        });
    }

    private void updateCanGoNextStep() {
        if (context.getActivity() == null) return;
        // Example: the name is "Android (…)" and no profile is picked, which gives false when the
        // form is shown and true when hideConfirmStep is set; an emptied name always gives false.
        boolean canGoNextStep = !TextUtils.isEmpty(deviceNameEditText.getText().toString()) && (hideConfirmStep || currentAuthType != ConfirmationType.NONE);
        ((BindOperationProvider) context.getActivity()).getBindOperationController().setCanGoNextStep(canGoNextStep);
    }

    /**
     * One listener shared by the auth-type field, its input layout, the select button and, in
     * hidden mode, the next-step button.
     */
    final private View.OnClickListener showSignListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSignTypesList();
        }
    };

    @Override
    public void saveState(Bundle bundle) {
        // Profiles and Position are written together, so initStep can rely on the list whenever
        // Position is present.
        if (cryptoProfiles != null) {
            bundle.putParcelableArrayList("Profiles", cryptoProfiles);
            bundle.putInt("Position", currentProfileIndex);
        }
        // Needs drawStep to have run, because deviceNameEditText is only assigned there.
        bundle.putString("BindName", deviceNameEditText.getText().toString());
    }

    @Override
    public void initStep(Bundle stateParams) {
        if (stateParams == null) return;
        if (stateParams.containsKey("Profiles")) {
            cryptoProfiles = stateParams.getParcelableArrayList("Profiles");
        }
        if (stateParams.containsKey("Position")) {
            // saveState writes the index even when nothing was picked, leaving it at 0, so a
            // restore treats the profile at that index as chosen.
            currentProfileIndex = stateParams.getInt("Position", 0);
            CryptoKeyInfo info = cryptoProfiles.get(currentProfileIndex);
            currentAuthType = info.getType();
            currentProfileUID = info.getUID();
            pcKeyId = info.getPCKeyId();
        }
        // The controller calls this before drawStep, so the fields are not there yet: drawStep
        // shows the restored profile and name.
        restoredBindName = stateParams.getString("BindName", null);
    }

    @Override
    public void setParams(Bundle params) {
        // Replaces the list without a null check; drawStep needs a list here because it reads its
        // size.
        cryptoProfiles = params.getParcelableArrayList("Profiles");
    }

    public void pause() {

    }

    public void stop() {

    }

    @Override
    public void drawStep(ViewGroup bodyContainer) {
        bodyContainer.removeAllViews();

        final LayoutInflater inflater = LayoutInflater.from(bodyContainer.getContext());
        final View rootView = inflater.inflate(LayoutIds.bind_auth_type_layout, bodyContainer, false);
        bodyContainer.addView(rootView);

        View deviceNameRow = rootView.findViewById(ResourceIds.field_device_name);
        deviceNameEditText = deviceNameRow.findViewById(ResourceIds.fieldValue);
        // Default name, used unless initStep restored one.
        String deviceName = String.format("Android (%s)", CookieStorage.getDeviceName(MBSClient.getAppContext()));
        deviceNameEditText.setText(restoredBindName != null ? restoredBindName : deviceName);


        TextInputLayout inputLayout = null;
        View selectButton = null;
        View authTypeRow = rootView.findViewById(ResourceIds.field_auth_types);

        deviceNameRow.setVisibility(hideConfirmStep ? View.GONE : View.VISIBLE);
        authTypeRow.setVisibility(hideConfirmStep ? View.GONE : View.VISIBLE);

        authTypeEditText = authTypeRow.findViewById(ResourceIds.fieldValue);
        // Shows a restored choice; it relies on currentProfileIndex pointing into the current
        // list.
        if (currentAuthType != ConfirmationType.NONE) {
            authTypeEditText.setText(cryptoProfiles.get(currentProfileIndex).toString());
        }
        inputLayout = authTypeRow.findViewById(ResourceIds.inputLayout);
        selectButton = authTypeRow.findViewById(ResourceIds.selectButton);
        TextView infoLabel = rootView.findViewById(ResourceIds.label_info);
        infoLabel.setText(this.bindActionType == 0 ? LocalizationUtils.getLocalizedString(context.getContext(), StringIds.bindDeviceRequest) : LocalizationUtils.getLocalizedString(context.getContext(), StringIds.unbindDeviceRequest));
        ImageView iconImageView = rootView.findViewById(ResourceIds.icon_info);
        setupInfoIcon(iconImageView);
        // A single profile is chosen automatically. In hidden mode the view is hidden and doStep
        // runs at once, so no picker appears.
        if (cryptoProfiles.size() == 1) {
            currentProfileIndex = 0;
            CryptoKeyInfo profile = cryptoProfiles.get(0);
            currentAuthType = profile.getType();
            currentProfileUID = profile.getUID();
            pcKeyId = profile.getPCKeyId();
            authTypeEditText.setText(profile.toString());
            if (hideConfirmStep) {
                rootView.setVisibility(View.GONE);
                doStep();    //переходим сразу к следующему шагу
                return;
            }
        }

        // In hidden mode the form is never filled in: the picker opens at once, and the next-step
        // button opens it again.
        if (hideConfirmStep) {
            //кнопка следующего шага открывает выбор подписи
            View nextStepButtonView = context.get_View().findViewById(ResourceIds.nextStepButton);
            if (nextStepButtonView != null) {
                nextStepButtonView.setOnClickListener(showSignListClickListener);
            }
            showSignTypesList();    //сразу вызываем выбор подписи (если она одна - то во всплывающем меню тоже будет одна)
            // Set after the dialog is shown but before any user action, so onDismiss reads the
            // final value.
            finishOnDismissSignTypes = bindActionType == 5 || bindActionType == 6; //если биндимся/анбиндимся в 1  шаг, то при закрытии диалога сразу выходим
            updateCanGoNextStep();
            return;
        }
        // In the visible form, dismissing the picker only closes the dialog.
        finishOnDismissSignTypes = false;
        TextInputLayout deviceNameInputLayout = deviceNameRow.findViewById(ResourceIds.inputLayout);
        deviceNameInputLayout.setHint(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.deviceName));
        deviceNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCanGoNextStep();
            }
        });
        // Makes the field read-only so that taps reach the picker listeners instead of the
        // keyboard.
        authTypeEditText.setCursorVisible(false);
        authTypeEditText.setTextIsSelectable(false);
        authTypeEditText.setFocusableInTouchMode(false);
        inputLayout.setHint(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.authProfiles));
        // With one profile it is already chosen above. With none there is nothing to pick,
        // currentAuthType stays NONE and the next step stays disabled.
        if (cryptoProfiles.size() <= 1) {
            selectButton.setVisibility(View.GONE);
        } else {
            inputLayout.setOnClickListener(showSignListClickListener);
            selectButton.setVisibility(View.VISIBLE);
            selectButton.setOnClickListener(showSignListClickListener);
            authTypeEditText.setOnClickListener(showSignListClickListener);
        }
        updateCanGoNextStep();
    }

    @Override
    public void doStep() {
        if (context.getActivity() == null) return;
        // The name field exists even when it is hidden, so in hidden mode the default "Android
        // (…)" name is sent.
        String bindDeviceName = deviceNameEditText.getText().toString();
        Bundle stateParams = new Bundle();
        stateParams.putString("AuthProfileUID", currentProfileUID);
        stateParams.putInt("BindActionType", bindActionType);
        stateParams.putString("BindName", bindDeviceName);
        switch (currentAuthType) {
            // устанавливаем параметры (ACTION ID) в зависимости от типа авторизации
            case SMS:
                stateParams.putString("ActionID", "REQUEST_SMS_CODE");
                break;
            case E_TOKEN:
                stateParams.putString("ActionID", "REQUEST_ETOKEN_CODE");
                break;
            case PAY_CONTROL:
                stateParams.putString("ActionID", "PAYCONTROL_AUTH");
                stateParams.putString("PC_KEY_ID", pcKeyId);
                // сразу переходим на следующий шаг
                ((BindOperationProvider) context.getActivity()).getBindOperationController().nextStep(stateParams);
                return;
            default:
                break;
        }
        DialogHelper.showProgress((AppCompatActivity) context.getActivity());
        MBSClient.getAppContext().getMainDataManager()
                .runWorker(context, "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.2", bankData, 92, stateParams);
    }

    @Override
    public void onStepDone(Bundle successResult) {
        if (context.getActivity() == null) return;
        // Hides the progress shown in doStep and passes the worker's bundle unchanged to the next
        // step.
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
        ((BindOperationProvider) context.getActivity()).getBindOperationController().nextStep(successResult);
    }

    @Override
    public void onStepFailed(Bundle failedResult) {
        if (context.getActivity() == null) return;
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
        // The step stays on screen, so the user can choose again or retry.
        DialogHelper.showWarningDialog((AppCompatActivity) context.getActivity(), failedResult.getString("Errors"));
    }

    public static void handleSignListClick(BindAuthTypePresenter presenter, View view) {
        presenter.showSignTypesList();
    }
}
