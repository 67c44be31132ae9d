package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.RestoreAccessActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ConfirmFragment;
import com.valritix.mbcphone.dialogs.WarningFragment;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragment;
import com.valritix.mbcphone.screen.auth.sensor.UseSensorFragment;
import com.valritix.mbcphone.screen.interractors.CheckSessionInterractorImpl;
import com.valritix.mbcphone.screen.interractors.CheckSessionListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.CheckSessionResponse;
import com.valritix.mbcphone.screen.settings.changepassword.ChangePasswordFragment;

import com.valritix.mbcphone.host.HostHttp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ResourceIds;
import pcserver.PcServer;

/** Sign-in: password (SRP), SMS confirmation, PIN, demo; each through AuthActivity and its forms. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void up() throws Exception {
        TestBank.start();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    /** Asks the server, through the app's CheckSessionInterractorImpl, whether the app's session is open. */
    private static String sessionState() {
        String[] code = new String[1];
        CheckSessionInterractorImpl check = new CheckSessionInterractorImpl();
        check.listener = new CheckSessionListener() {
            @Override
            public void onSuccess(CheckSessionResponse response) {
                code[0] = response.result.code;
            }

            @Override
            public void onError(DocumentError error) {
                code[0] = error.message.code;
            }
        };
        check.checkSession(MBSClient.getAppContext().getErrorHandler().screenModule.token);
        TestBank.waitUntil(() -> code[0] != null);
        return code[0];
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        AuthActivity activity = TestBank.openAuth();
        TestBank.signIn(activity, "ivanov", "wrong");

        TestBank.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(WarningFragment.TAG) != null);
        assertEquals("Неверный логин или пароль", TestBank.dialogText(activity, WarningFragment.TAG));
        assertNull(MBSClient.getAppContext().getErrorHandler().screenModule.token);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rightPasswordOpensASessionAndTheMainScreen() {
        Intent main = TestBank.loginAs("ivanov", "Ivanov#2024");

        assertEquals(MainScreenActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", sessionState());
        assertEquals("ivanov", MBSClient.getAppContext().getMainDataManager().sessionState.title);
    }

    @Test
    public void smsCodeFromTheServerConfirmsTheSignIn() {
        assertNotNull(TestBank.signInPetrov());
        assertEquals("1", sessionState());
    }

    @Test
    public void pinSetAfterSignInSignsInNextTimeAndAWrongOneIsRefused() {
        AuthActivity first = TestBank.openAuth();
        TestBank.tap(first.findViewById(ResourceIds.set_pin));
        TestBank.signIn(first, "ivanov", "Ivanov#2024");
        TestBank.waitUntil(() -> TestBank.content(first) instanceof PinCodeFragment);
        TestBank.typePin(first, "2580");
        TestBank.typePin(first, "2580");
        // "PIN created, use the fingerprint?": skip, then the main screen
        TestBank.waitUntil(() -> TestBank.content(first) instanceof UseSensorFragment);
        TestBank.tap(first.findViewById(ResourceIds.optional_action_button));
        TestBank.started(first, MainScreenActivity.class);

        AuthActivity next = TestBank.openAuth();
        assertTrue(TestBank.content(next) instanceof PinCodeFragment);
        TestBank.typePin(next, "1111");
        TestBank.waitUntil(() -> next.getSupportFragmentManager().findFragmentByTag(WarningFragment.TAG) != null);
        assertEquals("Неверный ПИН-код. Осталось попыток: 2", TestBank.dialogText(next, WarningFragment.TAG));
        TestBank.tap(((AlertDialog) ((DialogFragment) next.getSupportFragmentManager().findFragmentByTag(WarningFragment.TAG)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE));
        TestBank.typePin(next, "25");
        // the two typed digits' dots are full, the others pale
        ViewGroup dots = next.findViewById(ResourceIds.pin_dots_container);
        for (int i = 0; i < 4; i++) {
            GradientDrawable dot = (GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable().getCurrent();
            assertEquals(i < 2, dot.getColor().getDefaultColor() >>> 24 == 0xFF);
        }
        TestBank.typePin(next, "80");
        assertNotNull(TestBank.started(next, MainScreenActivity.class));
        assertEquals("1", sessionState());
    }

    @Test
    public void payControlConfirmsTheSignIn() throws Exception {
        HostHttp.install();
        System.setProperty("paycontrol.time.host", "127.0.0.1");
        PcServer pc = new PcServer(0).start();
        try {
            TestBank.server.setPayControlServer(pc.getUrl());
            // petrov's PayControl key on this device
            ActivityController<MainScreenActivity> ivanov = Robolectric.buildActivity(MainScreenActivity.class,
                    TestBank.loginAs("ivanov", "Ivanov#2024")).setup();
            TestBank.importKey(ivanov.get(), pc.keyQr("PC-0004-PETROV"), pc.activationCode("PC-0004-PETROV"), "Петров", null);
            // ivanov's screen is left before petrov signs in, as the log-off leaves no screen of the session
            ivanov.pause().stop().destroy();

            AuthActivity activity = TestBank.openAuth();
            TestBank.tap(TestBank.findText(TestBank.petrovsMethods(activity), "PayControl PC-0004-PETROV"));

            // the app confirms the bank's PayControl transaction with the key, then the bank opens the session
            assertNotNull(TestBank.started(activity, MainScreenActivity.class));
            assertEquals("1", sessionState());
        } finally {
            pc.stop();
        }
    }

    @Test
    public void expiredPasswordIsChangedThenTheNewOneSignsIn() {
        AuthActivity activity = TestBank.openAuth();
        TestBank.signIn(activity, "kuznetsov", "Kuznetsov#2024");
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestBank.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        TestBank.waitUntil(() -> TestBank.content(activity) instanceof ChangePasswordFragment);
        TestBank.type(activity.findViewById(ResourceIds.old_password), "Kuznetsov#2024");
        TestBank.type(activity.findViewById(ResourceIds.new_password), "Kuznetsov#2025");
        TestBank.type(activity.findViewById(ResourceIds.new_password_confirm), "Kuznetsov#2025");
        TestBank.tap(activity.findViewById(ResourceIds.btn_change_password));
        // "password changed", then the app logs off to the sign-in screen
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(ResourceIds.messageText) != null);
        TestBank.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull(TestBank.started(activity, AuthActivity.class));

        assertNotNull(TestBank.loginAs("kuznetsov", "Kuznetsov#2025"));
    }

    @Test
    public void forgottenPasswordIsRestoredByTheControlQuestion() {
        AuthActivity auth = TestBank.openAuth();
        TestBank.tap(auth.findViewById(ResourceIds.label_remind_login_or_password));
        Intent request = TestBank.started(auth, RestoreAccessActivity.class);
        RestoreAccessActivity restore = Robolectric.buildActivity(RestoreAccessActivity.class, request).setup().get();

        TestBank.type(restore.findViewById(ResourceIds.login), "sidorov");
        TestBank.type(restore.findViewById(ResourceIds.inn), "7700000001");
        TestBank.tap(restore.findViewById(ResourceIds.action_button));
        TestBank.waitUntil(() -> restore.findViewById(ResourceIds.answer) != null);
        TestBank.type(restore.findViewById(ResourceIds.answer), "Сидорова");
        // the one-time password comes by SMS
        TestBank.typeCode(() -> TestBank.tap(restore.findViewById(ResourceIds.action_button)),
                () -> restore.findViewById(ResourceIds.pwd), () -> TestBank.server.getLastCode("sidorov"));
        TestBank.tap(restore.findViewById(ResourceIds.action_button));

        assertTrue(restore.isFinishing());
        shadowOf(auth).receiveResult(request, shadowOf(restore).getResultCode(), shadowOf(restore).getResultIntent());
        // signed in by it, the user is asked for a new password
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(auth.getString(app.resources.StringIds.dialogPasswordExpiredNeedUpdate),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void demoModeSignsInWithoutAPassword() {
        AuthActivity activity = TestBank.openAuth();
        TestBank.tap(activity.findViewById(ResourceIds.label_demo));
        TestBank.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.TAG) != null);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.TAG);
        TestBank.tap(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        assertNotNull(TestBank.started(activity, MainScreenActivity.class));
        assertEquals("1", sessionState());
    }

    @Test
    public void aboutFromTheSignInFormShowsTheAppVersion() {
        AuthActivity auth = TestBank.openAuth();
        TestBank.tap(auth.findViewById(ResourceIds.label_about_app));
        ContainerActivity about = Robolectric.buildActivity(ContainerActivity.class,
                TestBank.started(auth, ContainerActivity.class)).setup().get();
        TextView version = about.findViewById(ResourceIds.version_text);
        TestBank.waitUntil(() -> version.length() > 0);
        assertEquals("App version: 4.8.5.03", version.getText().toString());
    }
}
