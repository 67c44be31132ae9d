package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import android.hardware.biometrics.BiometricManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.AppLanguageActivity;
import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ManageDevicesActivity;
import com.valritix.mbcphone.activities.ManagePushActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.MyDevicesActivity;
import com.valritix.mbcphone.activities.PinCodeActivity;
import com.valritix.mbcphone.activities.PushSettingsActivity;
import com.valritix.mbcphone.activities.SecuritySettingsActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ConfirmFragment;
import com.valritix.mbcphone.dialogs.ProgressFragment;
import com.valritix.mbcphone.dialogs.WarningFragment;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ResourceIds;
import app.resources.StringIds;

/** The settings jobs: the settings menu, security settings, devices, against the server's settings data. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void up() throws Exception {
        TestBank.start();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    /** Presses the positive button of the dialog fragment shown under the tag. */
    static void confirm(AppCompatActivity activity, String tag) {
        TestBank.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        TestBank.tap(((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Signs in and opens the security settings from the settings' row. */
    private static ActivityController<SecuritySettingsActivity> security(String login, String password) {
        return TestBank.openFromRow(settingsFromTheMenu(login, password), ResourceIds.settings_item_auth_sign, SecuritySettingsActivity.class);
    }

    @Test
    public void lastSignInNoticeTurnedOffStaysOffAtTheNextSignIn() {
        TestBank.signedInMainScreen("ivanov", "Ivanov#2024").pause().stop().destroy();
        SecuritySettingsActivity security = security("ivanov", "Ivanov#2024").get();
        SwitchCompat notice = security.findViewById(ResourceIds.show_last_auth_switch);
        TestBank.waitUntil(notice::isShown);
        assertTrue(notice.isChecked());
        TestBank.tap(notice);
        TestBank.waitUntil(() -> !notice.isChecked() && security.getSupportFragmentManager().findFragmentByTag(ProgressFragment.TAG) == null);
        leaveSession();

        TestBank.signedInMainScreen("ivanov", "Ivanov#2024").pause().stop().destroy();
        assertFalse(MBSClient.getAppContext().getMainDataManager().sessionState.extras.getBoolean("ShowLastAuthEnabled", true));
    }

    @Test
    public void defaultSignatureChosenIsShownAgain() {
        ContainerActivity settings = settingsFromTheMenu("sidorov", "Sidorov#2024");
        SecuritySettingsActivity security = TestBank.openFromRow(settings, ResourceIds.settings_item_auth_sign, SecuritySettingsActivity.class).get();
        View select = security.findViewById(ResourceIds.selectButton);
        TestBank.waitUntil(select::isShown);
        TestBank.tap(select);
        TestBank.waitUntil(() -> security.getSupportFragmentManager().findFragmentByTag("SignTypesListDialog") != null);
        DialogFragment list = (DialogFragment) security.getSupportFragmentManager().findFragmentByTag("SignTypesListDialog");
        TestBank.waitUntil(() -> TestBank.findText(list.getDialog().getWindow().getDecorView(), "Токен 00054321") != null);
        TestBank.tap(TestBank.findText(list.getDialog().getWindow().getDecorView(), "Токен 00054321"));
        EditText sign = security.findViewById(ResourceIds.field_sign_dictionary).findViewById(ResourceIds.fieldValue);
        TestBank.waitUntil(() -> "Токен 00054321".equals(sign.getText().toString()));

        SecuritySettingsActivity again = TestBank.openFromRow(settings, ResourceIds.settings_item_auth_sign, SecuritySettingsActivity.class).get();
        EditText signAgain = again.findViewById(ResourceIds.field_sign_dictionary).findViewById(ResourceIds.fieldValue);
        TestBank.waitUntil(() -> "Токен 00054321".equals(signAgain.getText().toString()));
    }

    @Test
    public void controlQuestionChosenFromTheListIsKept() {
        SecuritySettingsActivity security = security("sidorov", "Sidorov#2024").get();
        ContainerActivity form = TestBank.openFromRow(security, ResourceIds.label_control_question, ContainerActivity.class).get();
        TestBank.waitUntil(() -> TestBank.findText(form.getWindow().getDecorView(), "Сидорова") != null);
        EditText answer = (EditText) TestBank.findText(form.getWindow().getDecorView(), "Сидорова");
        // the loaded question and answer can be saved as they are
        View save = form.findViewById(ResourceIds.actionsButton);
        assertTrue(save.isEnabled());

        TestBank.tap(form.findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != null);
        View questions = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog")).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(questions, "Город рождения"));
        TestBank.tap(TestBank.findText(questions, "Город рождения"));
        TestBank.waitUntil(() -> TestBank.findText(form.getWindow().getDecorView(), "Город рождения") != null);
        TestBank.type(answer, "Екатеринбург");
        TestBank.waitUntil(save::isEnabled);
        TestBank.tap(save);
        TestBank.waitUntil(form::isFinishing);

        ContainerActivity again = TestBank.openFromRow(security, ResourceIds.label_control_question, ContainerActivity.class).get();
        TestBank.waitUntil(() -> TestBank.findText(again.getWindow().getDecorView(), "Екатеринбург") != null);
        assertTrue(TestBank.findText(again.getWindow().getDecorView(), "Город рождения") != null);
    }

    /** Signs in, opens the password change from the security settings, as its label does, and sends the form. */
    private static SecuritySettingsActivity changePassword(String login, String signIn, String old, String password) {
        ActivityController<SecuritySettingsActivity> controller = security(login, signIn);
        SecuritySettingsActivity security = controller.get();
        TestBank.tap(security.findViewById(ResourceIds.label_change_password));
        controller.newIntent(TestBank.started(security, SecuritySettingsActivity.class));
        TestBank.waitUntil(() -> security.findViewById(ResourceIds.btn_change_password) != null);
        TestBank.type(security.findViewById(ResourceIds.old_password), old);
        TestBank.type(security.findViewById(ResourceIds.new_password), password);
        TestBank.type(security.findViewById(ResourceIds.new_password_confirm), password);
        ShadowDialog.reset();
        TestBank.tap(security.findViewById(ResourceIds.btn_change_password));
        // the bank's answer: a dialog once the progress is gone
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && security.getSupportFragmentManager().findFragmentByTag(ProgressFragment.TAG) == null);
        return security;
    }

    @Test
    public void passwordChangedInSettingsOpensTheNextSignIn() {
        changePassword("smirnov", "Smirnov#2024", "Smirnov#2024", "Smirnov#2025");
        TestBank.answerDialog("Password successful changed", "Dialog OK");
        leaveSession();
        TestBank.signedInMainScreen("smirnov", "Smirnov#2025").pause().stop().destroy();
    }

    @Test
    public void wrongCurrentPasswordIsRefusedAndCleared() {
        SecuritySettingsActivity security = changePassword("ivanov", "Ivanov#2024", "Ivanov#2020", "Ivanov#2025");
        assertEquals("Неверный текущий пароль",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.messageText)).getText().toString());
        assertEquals("", ((EditText) security.findViewById(ResourceIds.old_password)).getText().toString());
    }

    @Test
    public void languageChosenIsAppliedAndClosesTheScreen() {
        AppLanguageActivity languages = TestBank.openFromRow(settingsFromTheMenu("ivanov", "Ivanov#2024"),
                ResourceIds.settings_item_app_language, AppLanguageActivity.class).get();
        TestBank.waitUntil(() -> TestBank.shows(languages.getWindow().getDecorView(), "English"));
        TestBank.tapRow(TestBank.findText(languages.getWindow().getDecorView(), "English"));
        TestBank.tap(languages.findViewById(ResourceIds.saveLanguageBtn));
        confirm(languages, ConfirmFragment.TAG);
        TestBank.waitUntil(languages::isFinishing);
        assertEquals("en", LocalizationUtils.getPreferences(languages).getString("prefs_key_short_name", null));
    }

    @Test
    public void bottomMenuItemSwitchedOnIsSaved() {
        BottomMenuSettingsActivity menu = TestBank.openFromRow(settingsFromTheMenu("ivanov", "Ivanov#2024"),
                ResourceIds.settings_item_bottom_menu, BottomMenuSettingsActivity.class).get();
        RecyclerView available = menu.findViewById(ResourceIds.allItemsRecyclerView);
        RecyclerView bottom = menu.findViewById(ResourceIds.bottomItemsRecyclerView);
        TestBank.waitUntil(() -> available.getChildCount() > 0);
        int before = bottom.getAdapter().getItemCount();
        SwitchCompat off = null;
        for (int i = 0; i < available.getChildCount() && off == null; i++) {
            SwitchCompat used = available.getChildAt(i).findViewById(ResourceIds.used);
            off = used.isChecked() ? null : used;
        }
        TestBank.tap(off);
        assertEquals(before + 1, bottom.getAdapter().getItemCount());

        menu.onBackPressed();
        confirm(menu, ConfirmFragment.TAG);
        TestBank.waitUntil(menu::isFinishing);
        // the item switched on last, after the menu's own
        assertEquals(java.util.List.of("Main", "Services", "NewDocument", "Menu", "News"),
                MBSClient.getAppContext().getUserSettings().getBottomMenuItems("ivanov"));
    }

    @Test
    public void settingsOpenTheBoundDevicesAndOneIsUnboundWithAnSmsCode() {
        ContainerActivity settings = settingsFromTheMenu("sidorov", "Sidorov#2024");
        TextView count = settings.findViewById(ResourceIds.settings_item_my_devices_count);
        TestBank.waitUntil(() -> "1".equals(count.getText().toString()));
        TestBank.tap(settings.findViewById(ResourceIds.settings_item_my_devices));
        MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class,
                TestBank.started(settings, MyDevicesActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.shows(devices.getWindow().getDecorView(), "Samsung Galaxy S23"));
        TestBank.tap(devices.findViewById(ResourceIds.btn_unbind));
        Intent manage = TestBank.started(devices, ManageDevicesActivity.class);
        ManageDevicesActivity unbind = Robolectric.buildActivity(ManageDevicesActivity.class, manage).setup().get();
        confirm(unbind, ConfirmFragment.TAG);
        // the sheet of sidorov's methods opens by itself once the bank's profiles come
        enterSmsCode(unbind, "SMS на +7 *** ***-00-03", "sidorov");
        confirm(unbind, WarningFragment.TAG);
        TestBank.waitUntil(unbind::isFinishing);

        shadowOf(devices).receiveResult(manage, shadowOf(unbind).getResultCode(), shadowOf(unbind).getResultIntent());
        TestBank.waitUntil(() -> devices.findViewById(ResourceIds.no_devices_message).isShown());
    }

    /** Picks the SMS method in the sheet of the user's methods and enters the code the server sent. */
    static void enterSmsCode(AppCompatActivity activity, String method, String login) {
        TestBank.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("SignTypesListDialog") != null);
        View methods = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SignTypesListDialog")).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.findText(methods, method) != null);
        TestBank.typeCode(() -> TestBank.tap(TestBank.findText(methods, method)),
                () -> activity.findViewById(ResourceIds.code), () -> TestBank.server.getLastCode(login));
    }

    /** Signs in and opens the settings as the main screen's menu does (bottom item Menu, then Settings). */
    static ContainerActivity settingsFromTheMenu(String login, String password) {
        session = Robolectric.buildActivity(MainScreenActivity.class, TestBank.loginAs(login, password)).setup();
        return TestBank.menuScreen(session.get(), "Settings");
    }

    /** The main screen of the last sign-in (settingsFromTheMenu). */
    private static ActivityController<MainScreenActivity> session;

    /**
     * Leaves the main screen of the session before a new sign-in, as the log-off leaves no screen of
     * it running (it kept its workers' receivers and took the new screen's results).
     */
    private static void leaveSession() {
        session.pause().stop().destroy();
    }

    @Test
    public void pinAndFingerprintSetFromTheSecuritySettingsSignInNextTime() {
        // a device with an enrolled fingerprint
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class)))
                .setCanAuthenticate(true);
        SecuritySettingsActivity security = security("ivanov", "Ivanov#2024").get();
        SwitchCompat fingerprint = security.findViewById(ResourceIds.use_fingerprint_switch);
        TestBank.waitUntil(fingerprint::isShown);
        TestBank.tap(fingerprint);
        // "set a PIN first"
        confirm(security, ConfirmFragment.TAG);
        Intent create = TestBank.started(security, PinCodeActivity.class);
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class, create).setup().get();
        TestBank.typePin(pin, "36");
        // the dots and the action line are on the keys' light panel, the two typed digits' dots full
        ViewGroup panel = pin.findViewById(ResourceIds.content_container);
        assertTrue(panel.findViewById(ResourceIds.action_label).isShown());
        ViewGroup dots = panel.findViewById(ResourceIds.pin_dots_container);
        for (int i = 0; i < 4; i++) {
            GradientDrawable dot = (GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable().getCurrent();
            assertEquals(i < 2, dot.getColor().getDefaultColor() >>> 24 == 0xFF);
        }
        TestBank.typePin(pin, "90");
        TestBank.typePin(pin, "3690");
        TestBank.waitUntil(pin::isFinishing);
        shadowOf(security).receiveResult(create, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        // the PIN is kept by the server, then the fingerprint prompt: the finger on the sensor
        TestBank.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(security.getString(StringIds.touchSuccessfulSet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.messageText)).getText().toString());
        assertTrue(fingerprint.isChecked());

        // the next start asks for the PIN, and the PIN set signs in
        AuthActivity next = TestBank.openAuth();
        assertTrue(TestBank.content(next) instanceof PinCodeFragment);
        TestBank.typePin(next, "3690");
        TestBank.started(next, MainScreenActivity.class);
    }

    @Test
    public void thisDeviceIsBoundWithATokenCodeAndListed() {
        ContainerActivity settings = settingsFromTheMenu("orlov", "Orlov#2024");
        TestBank.tap(settings.findViewById(ResourceIds.settings_item_my_devices));
        MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class,
                TestBank.started(settings, MyDevicesActivity.class)).setup().get();
        TestBank.waitUntil(() -> devices.findViewById(ResourceIds.bind_my_device_btn).isShown());
        TestBank.tap(devices.findViewById(ResourceIds.bind_my_device_btn));
        Intent manage = TestBank.started(devices, ManageDevicesActivity.class);
        ActivityController<ManageDevicesActivity> screen = Robolectric.buildActivity(ManageDevicesActivity.class, manage).setup();
        ManageDevicesActivity first = screen.get();
        // the bank offers the user's two methods: the sheet of the auth type field
        TestBank.waitUntil(() -> first.findViewById(ResourceIds.field_auth_types) != null
                && first.findViewById(ResourceIds.field_auth_types).isShown());
        TestBank.tap(first.findViewById(ResourceIds.field_auth_types).findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> first.getSupportFragmentManager().findFragmentByTag("SignTypesListDialog") != null);
        View methods = ((DialogFragment) first.getSupportFragmentManager().findFragmentByTag("SignTypesListDialog")).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.findText(methods, "Токен 00067890") != null);
        TestBank.tap(TestBank.findText(methods, "Токен 00067890"));
        // the screen turned (recreated) after the pick keeps the token picked
        ManageDevicesActivity bind = screen.recreate().get();
        TestBank.waitUntil(() -> bind.findViewById(ResourceIds.nextStepButton) != null);
        TestBank.tap(bind.findViewById(ResourceIds.nextStepButton));
        TestBank.waitUntil(() -> bind.findViewById(ResourceIds.code) != null && TestBank.server.getLastCode("orlov") != null);
        assertTrue(TestBank.shows(bind.getWindow().getDecorView(), "Device: 00067890"));

        TestBank.type(bind.findViewById(ResourceIds.code), TestBank.server.getLastCode("orlov"));
        String bound = bind.getString(StringIds.dialogBindDeviceSuccessMessage);
        TestBank.waitUntil(() -> bind.getSupportFragmentManager().findFragmentByTag(WarningFragment.TAG) != null
                && bound.equals(TestBank.dialogText(bind, WarningFragment.TAG)));
        confirm(bind, WarningFragment.TAG);
        TestBank.waitUntil(bind::isFinishing);

        shadowOf(devices).receiveResult(manage, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        TestBank.waitUntil(() -> TestBank.shows(devices.getWindow().getDecorView(), "Current device: Android (robolectric)"));
    }

    /** Taps the push row of the settings and builds the push settings screen it starts. */
    private static PushSettingsActivity pushSettings(ContainerActivity settings) {
        return TestBank.openFromRow(settings, ResourceIds.settings_item_push, PushSettingsActivity.class).get();
    }

    @Test
    public void infoPushesSwitchedOffInThePushSettingsStayOff() {
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).setup();
        ContainerActivity settings = TestBank.menuScreen(main.get(), "Settings");
        PushSettingsActivity first = pushSettings(settings);
        SwitchCompat info = first.findViewById(ResourceIds.info_push_switch);
        assertTrue(info.isChecked());
        TestBank.tap(info);
        TestBank.waitUntil(() -> !MBSClient.getAppContext().getPushManager().getPushSettingsHolder().infoPushOn);

        // logged off from the settings, the next sign-in reads the bank's settings: off, and no word of info pushes on
        TestBank.tap(settings.findViewById(ResourceIds.settings_item_logout));
        confirm(settings, ConfirmFragment.TAG);
        // the sign-in form opened by the log-off clears the screens of the session
        main.pause().stop().destroy();
        PushSettingsActivity next = pushSettings(settingsFromTheMenu("ivanov", "Ivanov#2024"));
        assertFalse(((SwitchCompat) next.findViewById(ResourceIds.info_push_switch)).isChecked());
        TestBank.waitUntil(() -> MBSClient.getAppContext().getPushManager().getPushSettingsHolder().infoPushActivatedText == null);
    }

    @Test
    public void codePushesTurnedOnInThePushSettingsWithAnSmsCode() {
        PushSettingsActivity pushSettings = pushSettings(settingsFromTheMenu("sidorov", "Sidorov#2024"));
        SwitchCompat codes = pushSettings.findViewById(ResourceIds.auth_code_push_switch);
        assertFalse(codes.isChecked() || TestBank.server.isCodePushOn("sidorov"));
        TestBank.tap(codes);
        Intent manage = TestBank.started(pushSettings, ManagePushActivity.class);
        ManagePushActivity change = Robolectric.buildActivity(ManagePushActivity.class, manage).setup().get();
        // the sheet of sidorov's methods opens by itself once the bank's profiles come
        enterSmsCode(change, "SMS на +7 *** ***-00-03", "sidorov");
        confirm(change, WarningFragment.TAG);
        TestBank.waitUntil(change::isFinishing);

        shadowOf(pushSettings).receiveResult(manage, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertTrue(codes.isChecked());
        assertTrue(TestBank.server.isCodePushOn("sidorov"));
    }
}
