package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ConfirmPCOperationActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.dialogs.ConfirmFragment;
import com.valritix.mbcphone.dialogs.PushListFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.ms.push.FCMInteractionService;
import com.google.firebase.messaging.RemoteMessage;
import com.altatro.paycontrol.sdk.PCKey;
import org.junit.After;
import org.junit.Before;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.PCKeyFormActivity;
import com.valritix.mbcphone.activities.RegisterPCKeyActivity;
import com.valritix.mbcphone.activities.ReissuePCKeyPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.host.HostHttp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;

import app.resources.AppResources;
import app.resources.ResourceIds;
import app.resources.StringIds;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import pcserver.PcServer;
import tech.brisavik.sdk.core.KeyOperations;

/** PayControl: keys and transactions of the signing SDK against the signing server and the bank. */
@RunWith(RobolectricTestRunner.class)
public class PayControlTest {

    private static PcServer pc;

    @BeforeClass
    public static void up() throws Exception {
        HostHttp.install();
        // the older SDK's time source
        System.setProperty("paycontrol.time.host", "127.0.0.1");
        TestBank.start();
    }

    @Before
    public void signingServer() throws Exception {
        pc = new PcServer(0).start();
    }

    /** The app's data workers end with the test, so that none broadcasts into the next test's start. */
    @After
    public void stopSigningServer() throws Exception {
        java.util.concurrent.ExecutorService workers = MBSClient.getAppContext().getDataWorkersManager().executor;
        workers.shutdown();
        workers.awaitTermination(30, java.util.concurrent.TimeUnit.SECONDS);
        pc.stop();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    /** Opens PayControl as the user does: Menu in the bottom bar, then its PayControl row. */
    private static ContainerActivity open(MainScreenActivity main) {
        return TestBank.menuScreen(main, TestBank.localizedString(StringIds.paycontrol));
    }

    /** Opens PayControl, its transactions tab and taps the row of the id; returns the intent of the screen it starts. */
    private static Intent tapTransaction(MainScreenActivity main, String id) {
        ContainerActivity screen = open(main);
        TestBank.tap(screen.findViewById(ResourceIds.btn_two));
        // the rows come in the order the signing server answers the SDK: the list is scrolled to the row, as a user does
        TestBank.tapListText(screen.getWindow().getDecorView(), id);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private static RegisterPCKeyActivity importByQr(MainScreenActivity main, String keyId, String name) throws Exception {
        return TestBank.importKey(main, pc.keyQr(keyId), pc.activationCode(keyId), name, null);
    }

    @Test
    public void keyImportedFromQrCode() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        // the form's final message names the key (nameKey)
        importByQr(main, "PC-0001-IVANOV", "Основной");

        assertEquals("Основной", KeyOperations.findKeyByName("PC-0001-IVANOV").name);
        assertEquals(true, pc.isRegistered("PC-0001-IVANOV"));
    }

    @Test
    public void paymentQrCodeScannedForAKeyToldNoKey() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        // a payment's QR code (EPC: its first line BCD) scanned where a key's is asked for
        TestBank.scanQr(main, "BCD\n002\n1\nSCT\nNWBKGB2L\nGlobal Trade LLC\nGB29NWBK60161331926819\nEUR1800.00");

        TestBank.waitUntil(() -> TestBank.dialogShows(TestBank.localizedString(StringIds.paycontrolQrCodeIsNotKey)));
    }

    @Test
    public void jsonKeyAndQrKeyImportedOneAfterTheOther() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        // each format has its own crypto engine: the first one made must not serve the other
        TestBank.importKey(main, pc.keyJson("PC-0002-IVANOV"), pc.activationCode("PC-0002-IVANOV"), "Пакетный", null);
        importByQr(main, "PC-0001-IVANOV", "Основной");

        assertEquals(true, pc.isRegistered("PC-0002-IVANOV") && pc.isRegistered("PC-0001-IVANOV"));
    }

    @Test
    public void gostKeyImportedWhileTheFirstLaunchLicenceLasts() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        // the SDK's first launch stores a licence for 30 days; until a day before its end the SDK
        // asks the signing server for no licence, so a GOST key registers
        TestBank.nameKey(TestBank.scanKey(main, pc.keyJson("PC-0003-GOST"), null), "ГОСТ", null);

        assertEquals(true, pc.isRegistered("PC-0003-GOST"));
        assertEquals("ООО «Ромашка»", ((TextView) keyScreen(main, "ГОСТ").findViewById(ResourceIds.organization_name)).getText().toString());
    }

    @Test
    public void keyIssuedByTheBankOnRequest() throws Exception {
        TestBank.server.setPayControlServer(pc.getUrl());
        ContainerActivity screen = open(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get());
        TestBank.tap(screen.findViewById(ResourceIds.action_button));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(StringIds.pcKeyImportFromJsonAction));
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        RegisterPCKeyActivity form = Robolectric.buildActivity(RegisterPCKeyActivity.class, request).setup().get();
        // the bank's notice, then the key it issued, activated with the code it sent
        TestBank.waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.TAG) != null);
        TestBank.tap(((AlertDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.TAG)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE));
        TestBank.waitUntil(() -> TestBank.viewShown(form, ResourceIds.key_id));
        TestBank.nameKey(form, "Выпущенный", null);

        assertEquals(true, pc.isRegistered("PC-0002-IVANOV"));
    }

    /** A new payment of the amount and ground to Vektor, signed and sent with ivanov's PayControl key; returns the scenario's screen. */
    private static ActionFormActivity signAndSend(MainScreenActivity main, String amount, String ground) {
        PaymentFormActivity form = TestBank.newPayment(main);
        TestBank.typeIntoField(form, "Receiver", "ООО «Вектор»");
        TestBank.typeIntoField(form, "ReceiverINN", "7700000888");
        TestBank.typeIntoField(form, "ReceiverAccount", "40702810300000000888");
        TestBank.typeIntoField(form, "ReceiverBIC", "044525000");
        TestBank.typeIntoField(form, "Amount", amount);
        TestBank.typeIntoField(form, "Ground", ground);
        TestBank.chooseAction(form, "SIGN_AND_SEND");
        ActionFormActivity action = TestBank.actionScenario(form).get();
        TestBank.waitUntil(() -> action.getSupportFragmentManager().findFragmentByTag("SignTypesListDialog") != null);
        TestBank.tapListText(((DialogFragment) action.getSupportFragmentManager().findFragmentByTag("SignTypesListDialog")).getDialog().getWindow().getDecorView(),
                "PayControl PC-0001-IVANOV");
        return action;
    }

    @Test
    public void paymentSignedWithPayControl() throws Exception {
        TestBank.server.setPayControlServer(pc.getUrl());
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        importByQr(main, "PC-0001-IVANOV", "Основной");
        ActionFormActivity action = signAndSend(main, "1200.50", "Оплата по счёту 16. НДС не облагается");

        // the bank's PayControl transaction of the payment, confirmed by the app with the key, signs it
        assertEquals(LocalizationUtils.formatLocalizedString(action, StringIds.sighResultOkTmpl, "Payment order"), TestBank.warningText(action));
        assertEquals("confirmed", pc.transactionStatus("T-PC-0001-IVANOV-1"));
    }

    /** A key protected by the fingerprint: the finger on the sensor protects it, and again signs a payment with it. */
    @Test
    public void paymentSignedWithAKeyProtectedByFingerprint() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class)))
                .setCanAuthenticate(true);
        TestBank.server.setPayControlServer(pc.getUrl());
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        RegisterPCKeyActivity form = TestBank.scanKey(main, pc.keyQr("PC-0001-IVANOV"), pc.activationCode("PC-0001-IVANOV"));
        TestBank.protectKey(form, "Основной", StringIds.pckeyProtectionTypeFingerprint);
        TestBank.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(TestBank.localizedString(StringIds.pckeyRegisterFingerprintRecognized), TestBank.warningText(form));
        DialogFragment recognized = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("WarningFragment_TAG");
        TestBank.tap(TestBank.findText(recognized.getDialog().getWindow().getDecorView(), "Dialog OK"));
        TestBank.waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("WarningFragment_TAG") == null);
        TestBank.tapNextStep(form);
        assertEquals(LocalizationUtils.formatLocalizedString(form, StringIds.pckeyRegisterCompleteTmpl, "Основной"), TestBank.warningText(form));

        ActionFormActivity action = signAndSend(main, "700.00", "Оплата по счёту 18. НДС не облагается");
        TestBank.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(LocalizationUtils.formatLocalizedString(action, StringIds.sighResultOkTmpl, "Payment order"), TestBank.warningText(action));
        assertEquals("confirmed", pc.transactionStatus("T-PC-0001-IVANOV-1"));
    }

    @Test
    public void paymentSignedWithPayControlOffline() throws Exception {
        TestBank.server.setPayControlServer(pc.getUrl());
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        ActionFormActivity action = signAndSend(main, "900.00", "Оплата по счёту 17. НДС не облагается");
        // the key is not on this device: the bank's transaction waits for the key's holder
        assertEquals(TestBank.localizedString(StringIds.payControlMessageSign), TestBank.warningText(action));
        assertNotEquals(42, TestBank.server.getDocumentStatus("PaymentOrder", "Ground", "Оплата по счёту 17. НДС не облагается"));

        // the holder confirms it with PayControl (here the key put on this device, its transaction list)
        importByQr(main, "PC-0001-IVANOV", "Основной");
        ConfirmPCTransactionActivity confirm = Robolectric.buildActivity(ConfirmPCTransactionActivity.class,
                tapTransaction(main, "T-PC-0001-IVANOV-1")).setup().get();
        TestBank.waitUntil(() -> TestBank.viewShown(confirm, ResourceIds.step_layout));
        TestBank.tap(confirm.findViewById(ResourceIds.actionsButton));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(StringIds.pctransactionConfirm));
        assertEquals(TestBank.localizedString(StringIds.pctransactionConfirmed), TestBank.warningText(confirm));
        // the bank signs the payment on the signing server's word, and sends it as asked, when the user looks at his documents
        TestBank.menuScreen(main, "My documents");
        TestBank.waitUntil(() -> TestBank.server.getDocumentStatus("PaymentOrder", "Ground", "Оплата по счёту 17. НДС не облагается") == 6);
    }

    @Test
    public void keyListShowsTheImportedKey() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        importByQr(main, "PC-0001-IVANOV", "Основной");

        ContainerActivity screen = open(main);
        TestBank.waitUntil(() -> TestBank.shows(screen, "Основной"));
        assertEquals(true, TestBank.shows(screen, "PC-0001-IVANOV"));
        assertEquals(true, TestBank.shows(screen, "31.12.2030"));
    }

    @Test
    public void transactionsOfTheKeyListed() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        importByQr(main, "PC-0001-IVANOV", "Основной");
        ContainerActivity screen = open(main);
        TestBank.tap(screen.findViewById(ResourceIds.btn_two));

        // the SDK answers each transaction on its own request, in any order: the list waits for all
        TestBank.waitUntil(() -> TestBank.shows(screen, "T-1001") && TestBank.shows(screen, "T-1002"));
        assertEquals(true, TestBank.shows(screen, "№ 15, 12 500,00 RUB"));
    }

    @Test
    public void transactionsOfAPasswordKeyListedAfterItsPassword() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        TestBank.importKey(main, pc.keyQr("PC-0001-IVANOV"), pc.activationCode("PC-0001-IVANOV"), "Основной", "Secret#1");
        ContainerActivity screen = open(main);
        TestBank.tap(screen.findViewById(ResourceIds.btn_two));

        TestBank.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("PCKeyPasswordDialog") != null);
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PCKeyPasswordDialog")).getDialog().getWindow().getDecorView();
        TestBank.type(dialog.findViewWithTag("PC-0001-IVANOV"), "Secret#1");
        // the password is checked on the first press, the second one takes the checked password
        TestBank.waitUntil(() -> {
            if (screen.getSupportFragmentManager().findFragmentByTag("PCKeyPasswordDialog") != null) {
                TestBank.tap(dialog.findViewById(ResourceIds.btn_ready));
            }
            return TestBank.shows(screen, "T-1001");
        });
        assertEquals(true, TestBank.shows(screen, "№ 15, 12 500,00 RUB"));
    }

    @Test
    public void operationOfTheListConfirmed() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        TestBank.importKey(main, pc.keyJson("PC-0002-IVANOV"), pc.activationCode("PC-0002-IVANOV"), "Пакетный", null);
        Intent confirm = tapTransaction(main, "O-2001");
        ConfirmPCOperationActivity form = Robolectric.buildActivity(ConfirmPCOperationActivity.class, confirm).setup().get();
        confirmAllOfTheOperation(form);
    }

    @Test
    public void operationConfirmedAfterItsScreenIsRecreatedWhileItLoads() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        TestBank.importKey(main, pc.keyJson("PC-0002-IVANOV"), pc.activationCode("PC-0002-IVANOV"), "Пакетный", null);
        Intent confirm = tapTransaction(main, "O-2001");
        // the screen is turned while its operation loads: the signing server answers once it has turned
        ActivityController<ConfirmPCOperationActivity> screen;
        synchronized (pc) {
            screen = Robolectric.buildActivity(ConfirmPCOperationActivity.class, confirm).setup().recreate();
        }
        ConfirmPCOperationActivity form = screen.get();
        confirmAllOfTheOperation(form);
    }

    /** Selects all of the operation's transactions, confirms them, and checks that both were confirmed. */
    private static void confirmAllOfTheOperation(ConfirmPCOperationActivity form) {
        TestBank.waitUntil(() -> TestBank.viewShown(form, ResourceIds.btn_select_all));
        TestBank.tap(form.findViewById(ResourceIds.btn_select_all));
        TestBank.tap(form.findViewById(ResourceIds.btn_actions).findViewById(ResourceIds.button));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(StringIds.pctransactionConfirm));
        assertEquals(LocalizationUtils.formatLocalizedString(form, AppResources.pcoperationProcessingResultTmpl, 2, 2, 0), TestBank.warningText(form));
        assertEquals("confirmed", pc.transactionStatus("T-2002"));
    }

    @Test
    public void keyDeletedFromTheList() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        importByQr(main, "PC-0001-IVANOV", "Основной");
        ContainerActivity screen = open(main);
        TestBank.waitUntil(() -> TestBank.shows(screen, "Основной"));

        // the row swiped aside shows its delete button
        swipeLeft(keyRow(screen));
        TestBank.waitUntil(() -> keyRow(screen).findViewById(ResourceIds.delete_item_btn).isShown());
        TestBank.tap(keyRow(screen).findViewById(ResourceIds.delete_item_btn));
        TestBank.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.TAG) != null);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.TAG);
        TestBank.tap(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        TestBank.waitUntil(() -> !TestBank.shows(screen, "Основной"));
        assertNull(KeyOperations.findKeyByName("PC-0001-IVANOV"));
    }

    /** The row of the key "Основной" in the key list (the list's child that holds its name). */
    private static View keyRow(ContainerActivity screen) {
        View row = TestBank.findText(screen.getWindow().getDecorView(), "Основной");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Swipes the row to the left over most of its width as a finger does: a touch down on the row,
     * moves a frame apart and the touch up, sent to the window's root; the list's ItemTouchHelper
     * takes the swipe.
     */
    private static void swipeLeft(View row) {
        View root = row.getRootView();
        Rect visible = new Rect();
        assertTrue("the row has no area inside its window", row.getGlobalVisibleRect(visible));
        float y = visible.exactCenterY();
        float x = visible.right - visible.width() * 0.1f;
        long down = SystemClock.uptimeMillis();
        touch(root, down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            touch(root, down, down + 16L * step, MotionEvent.ACTION_MOVE, x - step * visible.width() * 0.07f, y);
        }
        touch(root, down, down + 176, MotionEvent.ACTION_UP, x - visible.width() * 0.7f, y);
    }

    private static void touch(View root, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** Signs in, imports the QR key as "Основной" and opens its details from the key list. */
    private static PCKeyFormActivity keyDetails() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        importByQr(main, "PC-0001-IVANOV", "Основной");
        return keyScreen(main, "Основной");
    }

    /** Opens PayControl and the details of the key of the name from its list. */
    private static PCKeyFormActivity keyScreen(MainScreenActivity main, String name) {
        ContainerActivity screen = open(main);
        TestBank.waitUntil(() -> TestBank.shows(screen, name));
        TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), name));
        Intent details = shadowOf(screen).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PCKeyFormActivity.class, details).setup().get();
    }

    @Test
    public void recognitionActOfTheKeyDownloaded() throws Exception {
        PCKeyFormActivity form = keyDetails();
        TestBank.tap(form.findViewById(ResourceIds.actionButton));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(StringIds.pcKeySendRecognitionActAction));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(AppResources.StringIds.PDF));

        Intent[] opened = new Intent[1];
        TestBank.waitUntil(() -> {
            Intent next = shadowOf(form).getNextStartedActivity();
            opened[0] = next != null && next.getComponent() == null ? next : opened[0];
            return opened[0] != null;
        });
        // the act the bank made for the key, opened as a PDF
        Intent view = opened[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(form.getFilesDir().getParentFile().toPath())) {
            java.nio.file.Path act = files.filter(f -> f.getFileName().toString().equals(view.getData().getLastPathSegment())).findFirst().get();
            String text = TestBank.pdfText(act.toFile());
            assertTrue(text, text.contains("Акт признания ключа PayControl") && text.contains("Ключ: PC-0001-IVANOV"));
        }
    }

    /** Opens the reissue petition's form from the key's screen (its Reissue action). */
    private static ActivityController<ReissuePCKeyPetitionFormActivity> reissuePetition(PCKeyFormActivity key) {
        TestBank.tap(key.findViewById(ResourceIds.actionButton));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(StringIds.pcKeyReissueAction));
        ActivityController<ReissuePCKeyPetitionFormActivity> form = Robolectric.buildActivity(ReissuePCKeyPetitionFormActivity.class,
                TestBank.started(key, ReissuePCKeyPetitionFormActivity.class)).setup();
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(form.get().getWindow().getDecorView(), "PCKeyName") != null);
        return form;
    }

    @Test
    public void reissuePetitionSavedFromTheKeyScreen() throws Exception {
        PCKeyFormActivity key = keyDetails();
        ActivityController<ReissuePCKeyPetitionFormActivity> form = reissuePetition(key);
        TestBank.chooseAction(form.get(), "SAVE");
        ActivityController<ActionFormActivity> save = TestBank.actionScenario(form.get());

        assertEquals(LocalizationUtils.formatLocalizedString(save.get(), StringIds.saveResultOkTmpl,
                TestBank.localizedString(StringIds.reissuePCKeyPetitionTitle)), TestBank.warningText(save.get()));
        // its OK closes the scenario; the petition's form then closes with the saved petition
        DialogFragment ok = (DialogFragment) save.get().getSupportFragmentManager().findFragmentByTag("WarningFragment_TAG");
        TestBank.tap(TestBank.findText(ok.getDialog().getWindow().getDecorView(), "Dialog OK"));
        TestBank.waitUntil(() -> save.get().isFinishing());
        save.pause().stop().destroy();
        form.pause().resume();
        TestBank.waitUntil(() -> form.get().isFinishing());
        // back on the key's screen, which offers the saved petition instead of a new one
        TestBank.tap(key.findViewById(ResourceIds.actionButton));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(StringIds.pcKeyReissueDocPreviewAction));
        // so does the key's screen of the app opened again, from the key list the bank sends
        PCKeyFormActivity again = keyScreen(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get(), "Основной");
        TestBank.tap(again.findViewById(ResourceIds.actionButton));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(StringIds.pcKeyReissueDocPreviewAction));
        TestBank.waitUntil(() -> again.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        View sheet = ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG)).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(sheet, "Status 3: regen req pc key"));
        // the preview shows the key's rows and offers the petition's signing
        assertTrue(TestBank.shows(sheet, "PC-0001-IVANOV"));
        assertTrue(TestBank.shows(sheet, "Sign"));
    }

    @Test
    public void keyOfTheOlderSdkMigratedFromTheSignInForm() throws Exception {
        // the device as the older app left it: its SDK (v4) holds ivanov's key, kept without a password
        PCKey sdk4Key = MBSClient.getAppContext().getPcKeyMigrationManager().payControl.importFromQRValue(pc.sdk4KeyQr("PC-0005-IVANOV"));
        sdk4Key.generateKeyPair();
        assertEquals(0, sdk4Key.store("Старый", "PC-0005-IVANOV"));
        // a sign-in gives the bank's PayControl settings; the sign-in form then offers the import
        TestBank.loginAs("ivanov", "Ivanov#2024");
        AuthActivity auth = TestBank.openAuth();
        View label = auth.findViewById(ResourceIds.label_pc_keys_import);
        TestBank.waitUntil(() -> label.isShown() && label.isEnabled());
        TestBank.tap(label);
        ActivityController<ContainerActivity> list = Robolectric.buildActivity(ContainerActivity.class,
                TestBank.started(auth, ContainerActivity.class)).setup();
        TestBank.tapListText(list.get().getWindow().getDecorView(), "PC-0005-IVANOV");
        java.util.List<View> texts = new java.util.ArrayList<>();
        TestBank.collect(list.get().getWindow().getDecorView(), TextView.class, texts);
        assertEquals(1, texts.stream().filter(t -> "PC-0005-IVANOV".equals(((TextView) t).getText().toString())).count());
        ActivityController<ContainerActivity> form = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(list.get()).getNextStartedActivityForResult().intent).setup();
        TestBank.tap(form.get().findViewById(ResourceIds.actionButton));

        assertEquals(LocalizationUtils.formatLocalizedString(form.get(), StringIds.pcKeyMigrationDone, "Старый"), TestBank.warningText(form.get()));
        // the user leaves the import and signs in: PayControl lists the key, now in the newer SDK
        form.pause().stop().destroy();
        list.pause().stop().destroy();
        ContainerActivity keys = open(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get());
        TestBank.waitUntil(() -> TestBank.shows(keys, "Старый") && TestBank.shows(keys, "PC-0005-IVANOV"));
    }

    @Test
    public void migrationOfNoKeysLeavesTheOlderSdkKeysFlag() {
        com.valritix.mbcphone.paycontrol.keys.PCKeyMigrationManager migration = MBSClient.getAppContext().getPcKeyMigrationManager();
        migration.sharedPrefs.saveHasSdk4Keys(true);
        // the bank's ids of the keys to migrate: none
        migration.migrateKeys(new java.util.ArrayList<>());

        assertTrue(migration.sharedPrefs.hasSdk4Keys());
    }

    @Test
    public void locationOfTheOlderSdkSentWithADecimalPoint() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("ru", "RU"));
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            android.location.Location moscow = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
            moscow.setLatitude(55.7558);
            moscow.setLongitude(37.6173);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class)).simulateLocation(moscow);
            // the device info the older SDK sends for a key that collects it with the location (flags 4 and 16), made as PayControl makes it
            com.altatro.paycontrol.sdk.DeviceInfoCollector collector = new com.altatro.paycontrol.sdk.DeviceInfoCollector();
            collector.context = RuntimeEnvironment.getApplication();
            collector.locationInfo = collector.new LocationTracker();
            org.json.JSONObject location = collector.buildJson(4 | 16).getJSONObject("location");

            assertEquals("55.76", location.getString("latitude"));
            assertEquals("37.62", location.getString("longitude"));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void keyReissuedOnceItsPetitionIsProcessed() throws Exception {
        TestBank.server.setPayControlServer(pc.getUrl());
        PCKeyFormActivity key = keyDetails();
        ActivityController<ReissuePCKeyPetitionFormActivity> form = reissuePetition(key);
        TestBank.chooseAction(form.get(), "SIGN_AND_SEND");
        ActivityController<ActionFormActivity> send = TestBank.actionScenario(form.get());
        TestBank.signWithSms(send);
        // signed and sent to the bank
        assertEquals(LocalizationUtils.formatLocalizedString(send.get(), StringIds.sighResultOkTmpl,
                TestBank.localizedString(StringIds.reissuePCKeyPetitionTitle)), TestBank.warningText(send.get()));
        TestBank.closeScenario(send);
        form.pause().resume();
        TestBank.waitUntil(() -> form.get().isFinishing());
        // the bank processed the petition on its arrival: its preview tells the key's screen, which then offers the new key
        TestBank.tap(key.findViewById(ResourceIds.actionButton));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(StringIds.pcKeyReissueDocPreviewAction));
        TestBank.waitUntil(() -> key.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        DialogFragment preview = (DialogFragment) key.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG);
        TestBank.waitUntil(() -> TestBank.findText(preview.getDialog().getWindow().getDecorView(), "Status 10: regen req pc key") != null);
        preview.dismiss();
        TestBank.waitUntil(() -> key.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) == null);
        TestBank.tap(key.findViewById(ResourceIds.actionButton));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(StringIds.pcKeyReissueCompleteAction));
        RegisterPCKeyActivity reissue = Robolectric.buildActivity(RegisterPCKeyActivity.class,
                shadowOf(key).getNextStartedActivityForResult().intent).setup().get();
        TestBank.waitUntil(() -> TestBank.viewShown(reissue, ResourceIds.key_id));
        TestBank.nameKey(reissue, "Новый", null);

        assertEquals("Новый", KeyOperations.findKeyByName("PC-0001-IVANOV").name);
    }

    @Test
    public void keyDetailsShown() throws Exception {
        PCKeyFormActivity form = keyDetails();

        assertEquals("Основной", ((TextView) form.findViewById(ResourceIds.key_name)).getText().toString());
        assertEquals("PC-0001-IVANOV", ((TextView) form.findViewById(ResourceIds.key_id)).getText().toString());
        assertEquals("AES/ECDSA", ((TextView) form.findViewById(ResourceIds.key_type)).getText().toString());
        assertEquals("31.12.2030", ((TextView) form.findViewById(ResourceIds.valid_until)).getText().toString());
        assertEquals("ООО «Ромашка»", ((TextView) form.findViewById(ResourceIds.organization_name)).getText().toString());
    }

    @Test
    public void transactionOfTheListConfirmed() throws Exception {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        importByQr(main, "PC-0001-IVANOV", "Основной");
        Intent confirm = tapTransaction(main, "T-1001");
        ConfirmPCTransactionActivity form = Robolectric.buildActivity(ConfirmPCTransactionActivity.class, confirm).setup().get();
        TestBank.waitUntil(() -> TestBank.viewShown(form, ResourceIds.step_layout));
        TestBank.tap(form.findViewById(ResourceIds.actionsButton));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(StringIds.pctransactionConfirm));

        assertEquals(TestBank.localizedString(StringIds.pctransactionConfirmed), TestBank.warningText(form));
        assertEquals("confirmed", pc.transactionStatus("T-1001"));
    }

    /** petrov signs in with an SMS code and puts his key on this device; returns his main screen. */
    private static ActivityController<MainScreenActivity> signInPetrov() throws Exception {
        ActivityController<MainScreenActivity> screen = Robolectric.buildActivity(MainScreenActivity.class, TestBank.signInPetrov()).setup();
        TestBank.closeSignInMessages(screen.get());
        TestBank.importKey(screen.get(), pc.keyQr("PC-0004-PETROV"), pc.activationCode("PC-0004-PETROV"), "Петров", null);
        return screen;
    }

    /** petrov, his key on this device, chooses his own customer on the main page (ИП Петров, who confirms signing and sending). */
    private static MainScreenActivity petrovForHisCustomer() throws Exception {
        MainScreenActivity main = signInPetrov().get();
        // back on the main page from PayControl by the bottom bar's first item
        TestBank.bottomMenu(main, 0, () -> TestBank.shows(main, "ООО «Ромашка»"));
        TestBank.chooseCustomer(main, "ИП Петров П. П.");
        return main;
    }

    @Test
    public void paymentSignedOnceItsSigningIsConfirmedWithPayControl() throws Exception {
        TestBank.server.setPayControlServer(pc.getUrl());
        MainScreenActivity main = petrovForHisCustomer();
        String signInCode = TestBank.server.getLastCode("petrov");
        ActivityController<ActionFormActivity> scenario = TestBank.previewAction(
                TestBank.documentPreview(main, "Оплата по счёту 21. НДС не облагается"), "Sign");
        // the signing confirmed first: the bank's transaction of his confirmation profile, confirmed by the app with the key
        TestBank.waitUntil(() -> TestBank.dialogShows("PayControl PC-0004-PETROV"));
        // then signed with the code his signing key (his only one) gets
        TestBank.typeCode(() -> TestBank.tap(TestBank.dialogView("PayControl PC-0004-PETROV")),
                () -> scenario.get().findViewById(ResourceIds.code),
                () -> signInCode.equals(TestBank.server.getLastCode("petrov")) ? null : TestBank.server.getLastCode("petrov"));

        TestBank.waitUntil(() -> TestBank.dialogShows("Sign result ok: Payment order"));
        assertEquals("confirmed", pc.transactionStatus("T-PC-0004-PETROV-1"));
        assertEquals(42, TestBank.server.getDocumentStatus("PaymentOrder", "Ground", "Оплата по счёту 21. НДС не облагается"));
    }

    @Test
    public void paymentSentOnceItsSendingIsConfirmedWithPayControl() throws Exception {
        TestBank.server.setPayControlServer(pc.getUrl());
        ActivityController<ActionFormActivity> scenario = TestBank.previewAction(
                TestBank.documentPreview(petrovForHisCustomer(), "Оплата по счёту 22. НДС не облагается"), "Send");
        TestBank.waitUntil(() -> TestBank.dialogShows("PayControl PC-0004-PETROV"));
        TestBank.tap(TestBank.dialogView("PayControl PC-0004-PETROV"));

        TestBank.waitUntil(() -> TestBank.dialogShows("Send result ok: Payment order"));
        assertEquals("confirmed", pc.transactionStatus("T-PC-0004-PETROV-1"));
        assertEquals(6, TestBank.server.getDocumentStatus("PaymentOrder", "Ground", "Оплата по счёту 22. НДС не облагается"));
    }

    @Test
    public void transactionConfirmedFromItsPush() throws Exception {
        ActivityController<MainScreenActivity> screen = signInPetrov();
        screen.pause().resume();

        // the bank's push arrives as the messaging service hands it on; its list offers the confirmation
        FCMInteractionService messaging = Robolectric.buildService(FCMInteractionService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage.Builder("bank").addData("text", "Подтвердите операцию в PayControl")
                .addData("messagetp", "PC").addData("messageid", "push-pc-1").build());
        MainScreenActivity main = screen.get();
        TestBank.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(PushListFragment.TAG) != null);
        TestBank.tapListText(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(PushListFragment.TAG)).getDialog().getWindow().getDecorView(),
                TestBank.localizedString(StringIds.yes));
        ConfirmPCTransactionActivity form = Robolectric.buildActivity(ConfirmPCTransactionActivity.class,
                TestBank.started(main, ConfirmPCTransactionActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.viewShown(form, ResourceIds.step_layout));
        TestBank.tap(form.findViewById(ResourceIds.actionsButton));
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(StringIds.pctransactionConfirm));

        assertEquals(TestBank.localizedString(StringIds.pctransactionConfirmed), TestBank.warningText(form));
        assertEquals("confirmed", pc.transactionStatus("T-4001"));
    }
}
