package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CreateQRCodeB2BPetitionFormActivity;
import com.valritix.mbcphone.activities.CreateQRCodePetitionFormActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.activities.SbpPaymentFormActivity;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.SBPOrgInfoBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.SbpOperationBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.SbpSalePointBottomFragment;
import com.valritix.mbcphone.toolset.utils.UrlUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.resources.AppResources;
import app.resources.ResourceIds;

/**
 * The SBP jobs of customer c4 (user smirnov): the hub and the sections it opens (operations,
 * documents, sale points, QR codes, analytics), against the server's SBP data.
 */
@RunWith(RobolectricTestRunner.class)
public class SbpTest {

    @BeforeClass
    public static void up() throws Exception {
        TestBank.start();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    /** Signs in as smirnov and opens the SBP hub from the Menu. */
    private static MainScreenActivity hub() {
        return hub(TestBank.signedInMainScreen("smirnov", "Smirnov#2024").get());
    }

    /** Opens the SBP hub of the signed-in screen by its row in the Menu. */
    private static MainScreenActivity hub(MainScreenActivity screen) {
        TestBank.menuRow(screen, "Fast payments system");
        TestBank.waitUntil(() -> TestBank.shows(screen.getWindow().getDecorView(), "Operations feed"));
        return screen;
    }

    /** Taps the hub's section and returns the screen it starts. */
    private static ContainerActivity section(MainScreenActivity screen, String title, ActivityScreen target) {
        TestBank.tapRow(TestBank.listText(screen.getWindow().getDecorView(), title));
        Intent intent = TestBank.started(screen, ContainerActivity.class);
        assertEquals(target, intent.getSerializableExtra("TARGET_FRAGMENT"));
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    private static View root(ContainerActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void operationsAreListedByDayAndFilteredByDirection() {
        ContainerActivity operations = section(hub(), "Operations feed", ActivityScreen.SBP_OPERATIONS_LIST);
        TestBank.waitUntilShown(root(operations), "Олег П.");
        TestBank.waitUntilShown(root(operations), "+1 500,00 ₽");
        assertTrue(TestBank.shows(root(operations), "-500,00 ₽"));
        TestBank.tap(operations.findViewById(ResourceIds.btn_two));
        TestBank.waitUntilShown(root(operations), "+25 000,00 ₽");
        TestBank.waitUntil(() -> !TestBank.shows(root(operations), "Олег П."));
    }

    @Test
    public void incomingPaymentOffersARefundAndARejectedOneDoesNot() {
        ContainerActivity operations = section(hub(), "Operations feed", ActivityScreen.SBP_OPERATIONS_LIST);
        TestBank.waitUntilShown(root(operations), "Оплата заказа 7");
        TestBank.tapRow(TestBank.findText(root(operations), "Оплата заказа 7"));
        DialogFragment rejected = sheet(operations);
        assertEquals(View.GONE, rejected.getDialog().findViewById(ResourceIds.item_action_one).getVisibility());
        rejected.getDialog().onBackPressed();
        TestBank.waitUntil(() -> operations.getSupportFragmentManager().findFragmentByTag(SbpOperationBottomFragment.TAG) == null);

        TestBank.waitUntilShown(root(operations), "Оплата по QR-коду");
        TestBank.tapRow(TestBank.findText(root(operations), "Оплата по QR-коду"));
        DialogFragment paid = sheet(operations);
        TestBank.tap(paid.getDialog().findViewById(ResourceIds.item_action_one));
        Intent refund = TestBank.started(operations, SbpPaymentFormActivity.class);
        assertEquals("SystemFastPayBack", refund.getStringExtra("DocumentType"));
    }

    /**
     * A refund of an incoming payment from its sheet's "Create refund": the form takes the payer
     * and its bank from the operation; the amount typed is saved as a refund of that operation (the
     * bank requires the operation, RefOperationID).
     */
    @Test
    public void refundOfAnOperationIsSaved() {
        ContainerActivity operations = section(hub(), "Operations feed", ActivityScreen.SBP_OPERATIONS_LIST);
        TestBank.waitUntilShown(root(operations), "Оплата по QR-коду");
        TestBank.tapRow(TestBank.findText(root(operations), "Оплата по QR-коду"));
        TestBank.tap(sheet(operations).getDialog().findViewById(ResourceIds.item_action_one));
        SbpPaymentFormActivity form = Robolectric.buildActivity(SbpPaymentFormActivity.class,
                TestBank.started(operations, SbpPaymentFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.field(form, "ReceiverID") != null);
        assertEquals("АО «Тестбанк»", TestBank.field(form, "ReceiverSbpBankName").getText().toString());
        assertEquals("+7 (900) 111-22-33", TestBank.field(form, "ReceiverID").getText().toString());
        TestBank.type(TestBank.field(form, "Amount"), "400");
        // the amount is checked as its field is left
        TestBank.tap(TestBank.field(form, "ReceiverID"));
        assertTrue(form.findViewById(ResourceIds.actionsButton).isEnabled());
        save(form, "Save result ok: Refund via sbp");
        ContainerActivity docs = section(hub(), "Sbp documents", ActivityScreen.SBP_DOCUMENTS);
        TestBank.tap(TestBank.findText(root(docs), "Refunds"));
        TestBank.waitUntilShown(root(docs), "-400,00 ₽");
    }

    /**
     * An operation's receipt from its sheet's "Send receipt": the format picked, the bank's print of
     * the operation (at the day and time the sheet shows) is saved and opened.
     */
    @Test
    public void receiptOfAnOperationIsSavedAndOpened() throws Exception {
        ContainerActivity operations = section(hub(), "Operations feed", ActivityScreen.SBP_OPERATIONS_LIST);
        TestBank.waitUntilShown(root(operations), "Оплата по QR-коду");
        TestBank.tapRow(TestBank.findText(root(operations), "Оплата по QR-коду"));
        java.util.regex.Matcher shown = java.util.regex.Pattern.compile("(\\d\\d\\.\\d\\d\\.\\d{4})\\D+(\\d\\d:\\d\\d)")
                .matcher(((android.widget.TextView) sheet(operations).getDialog().findViewById(ResourceIds.date)).getText());
        assertTrue(shown.find());
        TestBank.tap(sheet(operations).getDialog().findViewById(ResourceIds.item_action_two));
        String print = openedReceipt(operations);
        assertTrue(print, print.contains("op1") && print.contains("+1500.00 643") && print.contains("+79001112233")
                && print.contains("Квитанция об операции СБП") && print.contains("Оплата по QR-коду")
                && print.contains(shown.group(1) + " " + shown.group(2)));
    }

    /** PDF picked in the format dialog: the text of the saved file that the app opens. */
    private static String openedReceipt(android.app.Activity screen) throws Exception {
        TestBank.tapListText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TestBank.localizedString(AppResources.StringIds.PDF));
        return TestBank.openedPdfText(screen);
    }

    private static DialogFragment sheet(ContainerActivity operations) {
        TestBank.waitUntil(() -> operations.getSupportFragmentManager().findFragmentByTag(SbpOperationBottomFragment.TAG) != null);
        return (DialogFragment) operations.getSupportFragmentManager().findFragmentByTag(SbpOperationBottomFragment.TAG);
    }

    @Test
    public void salePointsAreListedAndOneIsShownInASheet() {
        ContainerActivity points = section(hub(), "Tsp", ActivityScreen.SBP_SALE_POINTS);
        TestBank.waitUntil(() -> TestBank.shows(root(points), "Магазин «Вектор»"));
        TestBank.tapRow(TestBank.findText(root(points), "Кофейня на Тестовой"));
        TestBank.waitUntil(() -> points.getSupportFragmentManager().findFragmentByTag(SbpSalePointBottomFragment.TAG) != null);
        DialogFragment sheet = (DialogFragment) points.getSupportFragmentManager().findFragmentByTag(SbpSalePointBottomFragment.TAG);
        assertNotNull(TestBank.findText(sheet.getDialog().getWindow().getDecorView(), "ул. Тестовая, д. 4"));
    }

    @Test
    public void qrCodesAreListedByType() {
        ContainerActivity qr = section(hub(), "Qr c 2 b", ActivityScreen.SBP_QR_CODES);
        TestBank.waitUntil(() -> TestBank.shows(root(qr), "Заказ 42"));
        assertNull(TestBank.findText(root(qr), "Касса 1"));
    }

    /**
     * A C2B code made from the QR codes' screen: a sale point picked, amount and name typed; the
     * saved code is registered by the bank, listed, and its preview draws the bank's link as its QR code
     * and gives its time of registration as the list does.
     */
    @Test
    public void c2bQrCodeIsCreatedAndShown() {
        qrCodeIsMadeAndShown("Qr c 2 b", CreateQRCodePetitionFormActivity.class, "SystemFastPayQR", "Касса 3",
                "Save result ok: Application for creation QR full title");
    }

    /** The same for a B2B code (its own form, its preview's dictionary/sfpqrb2b/get). */
    @Test
    public void b2bQrCodeIsCreatedAndShown() {
        qrCodeIsMadeAndShown("Qr b 2 b", CreateQRCodeB2BPetitionFormActivity.class, "SystemFastPayB2BQR", "Опт 5",
                "Save result ok: Application for creation QRB 2 BF ull title");
    }

    private static void qrCodeIsMadeAndShown(String section, Class<? extends android.app.Activity> formClass,
                                             String type, String name, String saved) {
        ContainerActivity qr = section(hub(), section, ActivityScreen.SBP_QR_CODES);
        TestBank.waitUntil(() -> TestBank.shows(root(qr), "Create qr action"));
        TestBank.tap(TestBank.findText(root(qr), "Create qr action"));
        android.app.Activity form = Robolectric.buildActivity(formClass, TestBank.started(qr, formClass)).setup().get();
        TestBank.waitUntil(() -> TestBank.field(form, "MerchantName") != null);
        TestBank.tap(TestBank.field(form, "MerchantName"));
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && TestBank.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Магазин «Вектор»"));
        TestBank.tapRow(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Магазин «Вектор»"));
        TestBank.waitUntil(() -> "Магазин «Вектор»".equals(TestBank.field(form, "MerchantName").getText().toString()));
        TestBank.type(TestBank.field(form, "Amount"), "500");
        TestBank.type(TestBank.field(form, "QrcName"), name);
        TestBank.tap(form.findViewById(ResourceIds.actionsButton));
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && TestBank.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save"));
        TestBank.tap(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save"));
        Robolectric.buildActivity(ActionFormActivity.class, TestBank.started(form, ActionFormActivity.class)).setup();
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && TestBank.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), saved));
        ContainerActivity codes = section(hub(), section, ActivityScreen.SBP_QR_CODES);
        TestBank.waitUntil(() -> TestBank.shows(root(codes), name));
        String made = ((android.widget.TextView) ((View) TestBank.findText(root(codes), name).getParent()).findViewById(ResourceIds.account)).getText().toString();
        TestBank.tapRow(TestBank.findText(root(codes), name));
        TestBank.waitUntil(() -> codes.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        DialogFragment preview = (DialogFragment) codes.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG);
        String link = TestBank.server.getSavedField(type, "Payload");
        TestBank.waitUntil(() -> preview.getDialog() != null && preview.getDialog().findViewById(ResourceIds.qr_code) != null
                && link.equals(qrText(((android.widget.ImageView) preview.getDialog().findViewById(ResourceIds.qr_code)).getDrawable())));
        // the preview's time of the code's registration is the one its row shows
        assertTrue(made, TestBank.shows(preview.getDialog().getWindow().getDecorView(), made.substring(made.indexOf(' ') + 1)));
    }

    /** The text of the QR code the drawable shows (read by zxing), null when it shows none. */
    private static String qrText(android.graphics.drawable.Drawable drawable) {
        if (!(drawable instanceof android.graphics.drawable.BitmapDrawable)) {
            return null;
        }
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                    new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (com.google.zxing.ReaderException e) {
            return null;
        }
    }

    /**
     * The bank's transfer sfp1 (status 15) is listed and opens in a preview, whose Sign asks for the SMS
     * key's code: typed, the bank signs it (status 42, signed). The single-signature customer picks nothing: no select item.
     */
    @Test
    public void documentIsListedAndSignedFromItsPreview() {
        ContainerActivity docs = section(hub(), "Sbp documents", ActivityScreen.SBP_DOCUMENTS);
        TestBank.waitUntilShown(root(docs), "Олег П.");
        assertFalse(TestBank.viewShown(docs, ResourceIds.optional_action));
        TestBank.tapRow(TestBank.findText(root(docs), "Олег П."));
        TestBank.waitUntil(() -> docs.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        DialogFragment preview = (DialogFragment) docs.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG);
        View sheet = preview.getDialog().getWindow().getDecorView();
        TestBank.waitUntilShown(sheet, "Выплата по договору");
        ActivityController<ActionFormActivity> sign = signBySms(() -> TestBank.previewAction(sheet, "Sign"));
        TestBank.waitUntil(() -> TestBank.dialogShows("Sign result ok: Transfer via sbp"));
        TestBank.closeScenario(sign);
        assertEquals(42, TestBank.server.getDocumentStatus("SystemFastPay", "ReceiverPAM", "Олег П."));
    }

    @Test
    public void organizationDataShowsTheSbpIdOfTheCustomer() {
        MainScreenActivity screen = hub();
        TestBank.tapRow(TestBank.listText(screen.getWindow().getDecorView(), "Organization data"));
        TestBank.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(SBPOrgInfoBottomFragment.TAG) != null);
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(SBPOrgInfoBottomFragment.TAG);
        View info = sheet.getDialog().getWindow().getDecorView();
        assertNotNull(TestBank.findText(info, "MA0000000004"));
        assertNotNull(TestBank.findText(info, "7700000004"));
    }

    @Test
    public void analyticsSumsTheTurnoversOfThePeriod() {
        ContainerActivity analytics = section(hub(), "Sbp analytics", ActivityScreen.SBP_ANALYTICS);
        TestBank.waitUntil(() -> TestBank.shows(root(analytics), "+26 500,00 ₽"));
        assertTrue(TestBank.shows(root(analytics), "-800,00 ₽"));
        // the turnovers' bars: op3's day the largest, its 25 000 in
        java.util.List<View> charts = new java.util.ArrayList<>();
        TestBank.collect(root(analytics), com.github.mikephil.charting.charts.BarChart.class, charts);
        com.github.mikephil.charting.charts.BarChart chart = (com.github.mikephil.charting.charts.BarChart) charts.get(0);
        TestBank.waitUntil(() -> chart.getData() != null && chart.getData().getYMax() == 25000f);
    }

    /**
     * The new-document screen's second card: ivanov (document flow, no SBP) is offered invoices
     * only; smirnov (SBP and SBP B2B in the data) both SBP payments, whose SBP button opens the SBP
     * transfer form; Back, confirmed, leaves it.
     */
    @Test
    public void newDocumentScreenOffersSbpPaymentsToTheirCustomer() {
        ActivityController<MainScreenActivity> ivanov = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).setup();
        ContainerActivity other = TestBank.newDocumentCard(ivanov.get());
        assertTrue(other.findViewById(ResourceIds.btn_new_bill).isShown());
        assertTrue(!other.findViewById(ResourceIds.btn_new_sbp_payment).isShown());
        other.finish();
        ivanov.pause().stop().destroy();

        ContainerActivity chooser = TestBank.newDocumentCard(TestBank.signedInMainScreen("smirnov", "Smirnov#2024").get());
        TestBank.waitUntil(() -> chooser.findViewById(ResourceIds.btn_new_sbp_payment).isShown());
        assertTrue(chooser.findViewById(ResourceIds.btn_new_sbp_b2b_payment).isShown());
        TestBank.tap(chooser.findViewById(ResourceIds.btn_new_sbp_payment));
        Intent intent = TestBank.started(chooser, SbpPaymentFormActivity.class);
        assertEquals("SystemFastPay", intent.getStringExtra("DocumentType"));
        SbpPaymentFormActivity form = Robolectric.buildActivity(SbpPaymentFormActivity.class, intent).setup().get();
        TestBank.waitUntil(() -> TestBank.field(form, "ReceiverID") != null);
        form.onBackPressed();
        TestBank.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        TestBank.waitUntil(form::isFinishing);
    }

    /**
     * A transfer from the new-document screen: the receiver's bank picked from the SBP banks, an
     * amount over the SBP limit reported when the amount field is left, then the amount and last
     * the phone typed, which turns Save on; the transfer is saved and listed among the SBP documents.
     * Its preview's "Sign and send" asks for the SMS key's code (smirnov's only key): typed, the
     * transfer is signed and sent, and the result shows the receiver's phone and the amount.
     */
    @Test
    public void transferToAPhoneAtAChosenBankIsSavedListedSignedAndSent() {
        SbpPaymentFormActivity form = newTransfer().get();
        TestBank.type(TestBank.field(form, "Amount"), "2000000");
        TestBank.tap(TestBank.field(form, "ReceiverID"));
        TestBank.waitUntil(() -> TestBank.dialogShows("Warning need amount smaller then: 1000000.00"));
        TestBank.tap(TestBank.dialogView("Dialog OK"));
        // the amount cleared, then typed again
        TestBank.type(TestBank.field(form, "Amount"), "");
        TestBank.type(TestBank.field(form, "Amount"), "1250");
        assertTrue(!form.findViewById(ResourceIds.actionsButton).isEnabled());
        TestBank.type(TestBank.field(form, "ReceiverID"), "+7 (900) 111-22-33");
        assertTrue(form.findViewById(ResourceIds.actionsButton).isEnabled());
        save(form, "Save result ok: Transfer via sbp");
        ContainerActivity docs = section(hub(transferScreen), "Sbp documents", ActivityScreen.SBP_DOCUMENTS);
        TestBank.waitUntilShown(root(docs), "-1 250,00 ₽");
        assertTrue(TestBank.shows(root(docs), "+7 (900) 111-22-33"));

        TestBank.tapRow(TestBank.findText(root(docs), "-1 250,00 ₽"));
        TestBank.waitUntil(() -> docs.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        View sheet = ((DialogFragment) docs.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG)).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(sheet, "Sign and send") && TestBank.findText(sheet, "Sign and send").getHeight() > 0);
        ActivityController<ActionFormActivity> sign = signBySms(() -> TestBank.previewAction(sheet, "Sign and send"));
        TestBank.waitUntil(() -> TestBank.dialogShows("Sbp payment done title"));
        assertEquals("Receiver: \nPhone number: +79001112233\nTransfer amount: 1 250,00 ₽",
                ((android.widget.TextView) TestBank.dialogView("Sbp payment done title").getRootView()
                        .findViewById(ResourceIds.messageText)).getText().toString().trim());
        TestBank.tap(TestBank.dialogView("Close"));
        TestBank.waitUntil(sign.get()::isFinishing);
        // sent to the bank (status 6), the amount as typed
        assertEquals(6, TestBank.server.getDocumentStatus("SystemFastPay", "Amount", "1250.0"));
    }

    /**
     * Starts the signing scenario and types the SMS code the bank then sends smirnov. The host's
     * choreographer is paused meanwhile: each frame moves the host's clock on by itself, so it ran the
     * code's countdown out at the first idle and the code field was disabled (TestBank.signPetitionBySms).
     */
    private static ActivityController<ActionFormActivity> signBySms(java.util.function.Supplier<ActivityController<ActionFormActivity>> start) {
        return signBySms("smirnov", start);
    }

    private static ActivityController<ActionFormActivity> signBySms(String login, java.util.function.Supplier<ActivityController<ActionFormActivity>> start) {
        String before = TestBank.server.getLastCode(login);
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            ActivityController<ActionFormActivity> sign = start.get();
            // the code field once it is drawn (the bank's code can come before the scenario's screen is laid out)
            TestBank.waitUntil(() -> TestBank.scenarioCodeField(sign) != null
                    && !java.util.Objects.equals(before, TestBank.server.getLastCode(login)));
            TestBank.type(TestBank.scenarioCodeField(sign), TestBank.server.getLastCode(login));
            return sign;
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
    }

    /**
     * smirnov signs alone (signature scheme 1): "Save and find receiver" saves the transfer and
     * asks the bank for the receiver of the phone, whom the next step shows; saved from there, the
     * transfer carries the receiver's name.
     */
    @Test
    public void transferToAReceiverFoundByPhoneIsSavedWithTheReceiversName() {
        ActivityController<SbpPaymentFormActivity> controller = newTransfer();
        SbpPaymentFormActivity form = controller.get();
        TestBank.type(TestBank.field(form, "ReceiverID"), "+7 (900) 111-22-33");
        TestBank.type(TestBank.field(form, "Amount"), "700");
        TestBank.tap(TestBank.field(form, "ReceiverID"));
        TestBank.chooseAction(form, "SAVE_GET_PAM");
        Intent started = TestBank.started(form, ActionFormActivity.class);
        ActivityController<ActionFormActivity> lookup = Robolectric.buildActivity(ActionFormActivity.class, started).setup();
        TestBank.waitUntil(lookup.get()::isFinishing);
        shadowOf(form).receiveResult(started, shadowOf(lookup.get()).getResultCode(), shadowOf(lookup.get()).getResultIntent());
        lookup.pause().stop().destroy();
        controller.pause().resume();
        TestBank.waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag(SbpPaymentFormActivity.STEP_PAM_RESULT) != null);
        android.widget.TextView receiver = form.findViewById(ResourceIds.data).findViewById(ResourceIds.title);
        assertEquals("Receiver +7 (900) 111-22-33\nАнна Борисовна Б.", receiver.getText().toString());
        save(form, "Save result ok: Transfer via sbp");
        ContainerActivity docs = section(hub(transferScreen), "Sbp documents", ActivityScreen.SBP_DOCUMENTS);
        TestBank.waitUntilShown(root(docs), "-700,00 ₽");
        assertTrue(TestBank.shows(root(docs), "Анна Борисовна Б."));
    }

    /**
     * volkov's customer c5 signs under "other cases" (signature scheme 2): the transfer's form asks
     * for the receiver's name and surname. Two transfers saved with them are picked together in the
     * SBP documents' drafts, and their action signs both with one SMS code and sends them.
     */
    @Test
    public void transfersWithTheReceiversNamesArePickedInTheDraftsSignedAndSentTogether() {
        MainScreenActivity screen = TestBank.signedInMainScreen("volkov", "Volkov#2024").get();
        for (String amount : new String[]{"1100", "1200"}) {
            SbpPaymentFormActivity form = newTransfer(screen).get();
            TestBank.type(TestBank.field(form, "Amount"), amount);
            TestBank.type(TestBank.field(form, "ReceiverName"), "Анна");
            TestBank.type(TestBank.field(form, "ReceiverSurname"), "Белова");
            TestBank.type(TestBank.field(form, "ReceiverID"), "+7 (900) 111-22-33");
            save(form, "Save result ok: Transfer via sbp");
        }
        ContainerActivity docs = section(hub(screen), "Sbp documents", ActivityScreen.SBP_DOCUMENTS);
        TestBank.waitUntilShown(root(docs), "-1 100,00 ₽", "Drafts");
        TestBank.tap(TestBank.listText(root(docs), "Drafts"));
        TestBank.chooseAndAct(docs, "SIGN_GET_PAM_SEND", "-1 100,00 ₽", "-1 200,00 ₽");
        ActivityController<ActionFormActivity> sign = signBySms("volkov", () -> TestBank.actionScenario(docs));
        TestBank.waitUntil(() -> TestBank.dialogShows("Multi sign success message: 2. Multi send success message: 2. "));
        TestBank.closeScenario(sign);
        // both signed and sent (6)
        assertEquals(6, TestBank.server.getDocumentStatus("SystemFastPay", "Amount", "1100.0"));
        assertEquals(6, TestBank.server.getDocumentStatus("SystemFastPay", "Amount", "1200.0"));
    }

    /** The main screen of newTransfer's sign-in: the user goes on in its session once the transfer is saved. */
    private static MainScreenActivity transferScreen;

    private static ActivityController<SbpPaymentFormActivity> newTransfer() {
        return newTransfer(TestBank.signedInMainScreen("smirnov", "Smirnov#2024").get());
    }

    /** The SBP transfer form opened from the new-document screen, the receiver's bank picked. */
    private static ActivityController<SbpPaymentFormActivity> newTransfer(MainScreenActivity screen) {
        transferScreen = screen;
        ContainerActivity chooser = TestBank.newDocumentCard(transferScreen);
        TestBank.waitUntil(() -> chooser.findViewById(ResourceIds.btn_new_sbp_payment).isShown());
        TestBank.tap(chooser.findViewById(ResourceIds.btn_new_sbp_payment));
        ActivityController<SbpPaymentFormActivity> controller = Robolectric.buildActivity(SbpPaymentFormActivity.class,
                TestBank.started(chooser, SbpPaymentFormActivity.class)).setup();
        SbpPaymentFormActivity form = controller.get();
        TestBank.waitUntil(() -> TestBank.field(form, "ReceiverID") != null);
        TestBank.tap(TestBank.field(form, "ReceiverSbpBankName"));
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && TestBank.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "АО «Тестбанк»"));
        TestBank.tapRow(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "АО «Тестбанк»"));
        TestBank.waitUntil(() -> "АО «Тестбанк»".equals(TestBank.field(form, "ReceiverSbpBankName").getText().toString()));
        return controller;
    }

    /** Saves the form's document, waits for the dialog that reports it saved and closes it. */
    private static void save(SbpPaymentFormActivity form, String report) {
        TestBank.chooseAction(form, "SAVE");
        ActivityController<ActionFormActivity> scenario = TestBank.actionScenario(form);
        TestBank.waitUntil(() -> TestBank.dialogShows(report));
        // its OK closes the scenario's screen (left open, it took the next scenario's results)
        TestBank.closeScenario(scenario);
    }

    /**
     * A B2B payment: the link typed on step one, "Save and request data" saves the payment and asks
     * the bank for the link's data; step two shows the receiver found, the typed amount gets the
     * bank's commission, and the payment is saved, which closes the form. Its preview in the SBP
     * documents draws "Sign and send" where a finger reaches it: signed with an SMS code, it is sent.
     */
    @Test
    public void b2bPaymentIsSavedWithTheLinksData() {
        MainScreenActivity screen = TestBank.signedInMainScreen("smirnov", "Smirnov#2024").get();
        ContainerActivity chooser = TestBank.newDocumentCard(screen);
        TestBank.waitUntil(() -> chooser.findViewById(ResourceIds.btn_new_sbp_b2b_payment).isShown());
        TestBank.tap(chooser.findViewById(ResourceIds.btn_new_sbp_b2b_payment));
        ActivityController<SbpB2BPaymentFormActivity> controller = Robolectric.buildActivity(SbpB2BPaymentFormActivity.class,
                TestBank.started(chooser, SbpB2BPaymentFormActivity.class)).setup();
        SbpB2BPaymentFormActivity form = controller.get();
        TestBank.waitUntil(() -> TestBank.field(form, "Payload") != null);
        TestBank.type(TestBank.field(form, "Payload"), "https://qr.nspk.ru/BD10004ABCDEF?type=01&bank=100000000111");
        TestBank.tap(form.findViewById(ResourceIds.actionsButton));
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && TestBank.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save and request data"));
        TestBank.tap(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save and request data"));
        ActivityController<ActionFormActivity> request = Robolectric.buildActivity(ActionFormActivity.class, TestBank.started(form, ActionFormActivity.class)).setup();
        TestBank.waitUntil(request.get()::isFinishing);
        request.pause().stop().destroy();
        controller.pause().resume();
        TestBank.waitUntil(() -> TestBank.field(form, "ReceiverOrgName") != null);
        assertEquals("ООО «Поставщик»", TestBank.field(form, "ReceiverOrgName").getText().toString());
        TestBank.type(TestBank.field(form, "Amount"), "2000");
        // the commission field's button asks the bank for the commission of the amount
        View commission = TestBank.field(form, "CommissionAmountText");
        while (!(commission instanceof com.valritix.mbcphone.widget.fields.FormFieldWidget)) {
            commission = (View) commission.getParent();
        }
        TestBank.tap(commission.findViewById(ResourceIds.button));
        TestBank.waitUntil(() -> "8,00 ₽".equals(TestBank.field(form, "CommissionAmountText").getText().toString()));
        TestBank.tap(form.findViewById(ResourceIds.actionsButton));
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && TestBank.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save"));
        TestBank.tap(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save"));
        Intent started = TestBank.started(form, ActionFormActivity.class);
        ActivityController<ActionFormActivity> scenario = Robolectric.buildActivity(ActionFormActivity.class, started).setup();
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && TestBank.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save result ok: Transfer via sbp b 2 b"));
        TestBank.closeScenario(scenario);
        shadowOf(form).receiveResult(started, shadowOf(scenario.get()).getResultCode(), shadowOf(scenario.get()).getResultIntent());
        controller.pause().resume();
        TestBank.waitUntil(form::isFinishing);
        // kept by the bank as a draft to sign, with the link's receiver and the typed amount; then sent
        assertEquals(3, TestBank.server.getDocumentStatus("SystemFastB2BPay", "ReceiverOrgName", "ООО «Поставщик»"));
        assertEquals("2000.0", TestBank.server.getSavedField("SystemFastB2BPay", "Amount"));

        // its preview in the SBP documents signs it with an SMS code and sends it
        ContainerActivity docs = section(hub(screen), "Sbp documents", ActivityScreen.SBP_DOCUMENTS);
        TestBank.waitUntilShown(root(docs), "ООО «Поставщик»");
        TestBank.tapRow(TestBank.findText(root(docs), "ООО «Поставщик»"));
        TestBank.waitUntil(() -> docs.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        View sheet = ((DialogFragment) docs.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG)).getDialog().getWindow().getDecorView();
        // its main button drawn where a finger reaches it, not squeezed out of the sheet
        TestBank.waitUntil(() -> TestBank.shows(sheet, "Sign and send") && TestBank.findText(sheet, "Sign and send").getHeight() > 0);
        ActivityController<ActionFormActivity> sign = signBySms(() -> TestBank.previewAction(sheet, "Sign and send"));
        TestBank.waitUntil(() -> TestBank.dialogShows("Sign result ok: Transfer via sbp b 2 b"));
        TestBank.closeScenario(sign);
        assertEquals(6, TestBank.server.getDocumentStatus("SystemFastB2BPay", "ReceiverOrgName", "ООО «Поставщик»"));
    }

    /**
     * A B2B payment whose amount is above the SBP's B2B maximum (a million roubles less a kopeck
     * when the bank sets none): Save on step two starts no saving, and the payment stays as the bank
     * made it from the link.
     */
    @Test
    public void b2bPaymentOverTheMaximumIsNotSaved() {
        MainScreenActivity screen = TestBank.signedInMainScreen("smirnov", "Smirnov#2024").get();
        ContainerActivity chooser = TestBank.newDocumentCard(screen);
        TestBank.waitUntil(() -> chooser.findViewById(ResourceIds.btn_new_sbp_b2b_payment).isShown());
        TestBank.tap(chooser.findViewById(ResourceIds.btn_new_sbp_b2b_payment));
        ActivityController<SbpB2BPaymentFormActivity> controller = Robolectric.buildActivity(SbpB2BPaymentFormActivity.class,
                TestBank.started(chooser, SbpB2BPaymentFormActivity.class)).setup();
        SbpB2BPaymentFormActivity form = controller.get();
        TestBank.waitUntil(() -> TestBank.field(form, "Payload") != null);
        TestBank.type(TestBank.field(form, "Payload"), "https://qr.nspk.ru/BD10005GHIJKL?type=01&bank=100000000222");
        TestBank.tap(form.findViewById(ResourceIds.actionsButton));
        TestBank.waitUntil(() -> TestBank.dialogShows("Save and request data"));
        TestBank.tap(TestBank.dialogView("Save and request data"));
        ActivityController<ActionFormActivity> request = Robolectric.buildActivity(ActionFormActivity.class, TestBank.started(form, ActionFormActivity.class)).setup();
        TestBank.waitUntil(request.get()::isFinishing);
        request.pause().stop().destroy();
        controller.pause().resume();
        TestBank.waitUntil(() -> TestBank.field(form, "ReceiverOrgName") != null);
        TestBank.type(TestBank.field(form, "Amount"), "2000000");
        // the actions button ends the amount's editing, which asks the bank for the commission
        TestBank.tap(form.findViewById(ResourceIds.actionsButton));
        TestBank.waitUntil(() -> TestBank.dialogShows("Save"));
        TestBank.tap(TestBank.dialogView("Save"));
        TestBank.waitUntilLoaded(form);
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(39, TestBank.server.getDocumentStatus("SystemFastB2BPay", "ReceiverOrgName", "ООО «Оптовик»"));
    }

    /**
     * A B2B payment preview's callback address (SbpB2BPaymentViewHolder: UrlUtils.wrapAsLink, then
     * Html.fromHtml) shows the address as it is and links to that very address.
     */
    @Test
    public void b2bCallbackAddressLinksToItself() {
        String address = "https://shop.example/pay?order=7&sum=100";
        Spanned link = Html.fromHtml(UrlUtils.wrapAsLink(address));
        assertEquals(address, link.toString());
        assertEquals(address, link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
    }

}
