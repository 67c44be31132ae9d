package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.auth.login.SigninFragment;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StringIds;
import bankserver.BankServer;

/** The start: MBSClient from the manifest, AuthActivity, the terms, the server's data, the sign-in form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void up() throws Exception {
        TestBank.start();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    @Test
    public void firstStartShowsTermsThenSignInWithTheBanksData() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MBSClient);
        new AppSharedPreference(RuntimeEnvironment.getApplication()).saveApiHost(TestBank.server.getUrl());
        TestBank.bindPushServices();
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();

        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(app.resources.StringIds.appTermsAgreementText),
                ((TextView) terms.findViewById(ResourceIds.messageText)).getText().toString());
        TestBank.tap(((AlertDialog) terms).getButton(DialogInterface.BUTTON_POSITIVE));

        TestBank.waitUntil(() -> TestBank.content(activity) instanceof SigninFragment);
        // the bank's details (dictionary/bank) and the server's config.xml are in place
        assertEquals("Тестовый банк", MBSClient.getAppContext().getMainDataManager().bankData.card.getNameShort());
        assertEquals("MBS-SID", new AppSharedPreference(activity).readHeaderNameForSID());
        // SIGN IN, enabled by the typed login and password, on the bank's login button colours (its styles' loginPage)
        TestBank.type(activity.findViewById(ResourceIds.login), "ivanov");
        TestBank.type(activity.findViewById(ResourceIds.pwd), "Ivanov#2024");
        android.graphics.drawable.RippleDrawable button = (android.graphics.drawable.RippleDrawable)
                activity.findViewById(ResourceIds.sign_in_btn).getBackground();
        org.junit.Assert.assertArrayEquals(new int[]{0xFF1E5AA0, 0xFF2C7BD6},
                ((android.graphics.drawable.GradientDrawable) button.getDrawable(0)).getColors());
    }

    /** The first start with the bank's server not answering: the sign-in form opens on its own background. */
    @Test
    public void firstStartWithTheServerUnreachableOpensTheSignInForm() throws Exception {
        BankServer gone = new BankServer(0).start();
        gone.stop();
        new AppSharedPreference(RuntimeEnvironment.getApplication()).saveApiHost(gone.getUrl());
        TestBank.bindPushServices();
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TestBank.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        TestBank.waitUntil(() -> TestBank.content(activity) instanceof SigninFragment);
        View background = (View) activity.findViewById(ResourceIds.contentFrame).getParent();
        assertEquals(Drawables.auth_bg, shadowOf(background.getBackground()).getCreatedFromResId());
    }

    @Test
    public void addedBankServerServesTheNextStartAndSignIn() throws Exception {
        BankServer other = new BankServer(0).start();
        try {
            AuthActivity activity = TestBank.openAuth();
            TestBank.tap(activity.findViewById(ResourceIds.label_add_server));
            TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TestBank.type(dialog.findViewById(ResourceIds.inputText), other.getUrl());
            TestBank.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

            // the app starts again from the new server's config.xml, and signs in there
            TestBank.waitUntil(() -> TestBank.content(activity) instanceof SigninFragment
                    && activity.findViewById(ResourceIds.login).isShown());
            assertEquals(other.getUrl(), new AppSharedPreference(activity).readApiHost());
            TestBank.signIn(activity, "ivanov", "Ivanov#2024");
            TestBank.started(activity, MainScreenActivity.class);
            assertTrue(other.isOpen(MBSClient.getAppContext().getErrorHandler().screenModule.token));
        } finally {
            other.stop();
        }
    }

    @Test
    public void signInFormShowsAWordOnEachControlOneUnderAnother() {
        AuthActivity activity = TestBank.openAuth();
        int[] ids = {ResourceIds.login, ResourceIds.pwd, ResourceIds.set_pin, ResourceIds.sign_in_btn,
                ResourceIds.label_demo, ResourceIds.label_about_app, ResourceIds.label_add_server};
        int[] words = {StringIds.login, StringIds.password, StringIds.setPin, StringIds.signIn,
                StringIds.demoMode, StringIds.aboutApp, StringIds.addServer};
        int above = -1;
        for (int i = 0; i < ids.length; i++) {
            TextView control = activity.findViewById(ids[i]);
            CharSequence word = control instanceof EditText ? control.getHint() : control.getText();
            assertEquals(activity.getString(words[i]), String.valueOf(word));
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(activity.getResources().getResourceEntryName(ids[i]) + " lies below the one before", at[1] > above);
            above = at[1];
        }
    }
}
