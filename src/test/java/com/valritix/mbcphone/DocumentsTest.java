package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.DictionaryItemFormActivity;
import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.activities.InvoiceGoodsFormActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.activities.QrScannerActivity;
import com.valritix.mbcphone.activities.ZHKUPaymentFormActivity;
import com.valritix.mbcphone.fragments.QrScanCallback;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.StatementDocBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.TemplateBottomFragment;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SwitchFieldWidget;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ResourceIds;

/** The document jobs: new document, payment order, signing, my documents, templates, history, revoke, export. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @BeforeClass
    public static void up() throws Exception {
        TestBank.start();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    /** The activity whose sheet (preview) the view is. */
    private static android.app.Activity sheetActivity(View sheet) {
        return (android.app.Activity) ((android.view.ContextThemeWrapper) sheet.getContext()).getBaseContext();
    }

    private static String value(PaymentFormActivity form, String name) {
        return TestBank.formFieldWidget(form, name).getFormField().getValue();
    }

    /** Types each value into the form field named before it (name, value, name, value...). */
    static void fill(PaymentFormActivity form, String... namesAndValues) {
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            TestBank.typeIntoField(form, namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    /** Saves the payment order of the form (its Save action) and closes the scenario once the bank took it. */
    static void savePayment(android.app.Activity form) {
        TestBank.chooseAction(form, "SAVE");
        ActivityController<ActionFormActivity> scenario = TestBank.actionScenario(form);
        TestBank.waitUntil(() -> TestBank.dialogShows("Save result ok: Payment order"));
        TestBank.closeScenario(scenario);
    }

    /** Taps the template row showing the name and returns the template sheet it opens. */
    private static DialogFragment templateSheet(ContainerActivity list, String name) {
        TestBank.waitUntil(() -> TestBank.shows(list.getWindow().getDecorView(), name));
        TestBank.tap(TestBank.findText(list.getWindow().getDecorView(), name));
        TestBank.waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag(TemplateBottomFragment.TAG) != null);
        return (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(TemplateBottomFragment.TAG);
    }

    @Test
    public void templateIsDeletedOnTheServer() {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        ContainerActivity list = TestBank.menuScreen(screen, "Templates");
        DialogFragment sheet = templateSheet(list, "Связь и интернет");
        TestBank.tap(sheet.getDialog().findViewById(ResourceIds.item_action_delete));
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TestBank.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        TestBank.waitUntil(() -> !TestBank.shows(list.getWindow().getDecorView(), "Связь и интернет"));

        // the list read again from the server keeps the other template only
        ContainerActivity again = TestBank.menuScreen(screen, "Templates");
        TestBank.waitUntil(() -> TestBank.shows(again.getWindow().getDecorView(), "Аренда офиса"));
        assertNull(TestBank.listText(again.getWindow().getDecorView(), "Связь и интернет"));
    }

    @Test
    public void paymentFromTemplateTakesItsFields() {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        ContainerActivity list = TestBank.menuScreen(screen, "Templates");
        DialogFragment sheet = templateSheet(list, "Аренда офиса");
        TestBank.tap(sheet.getDialog().findViewById(ResourceIds.item_action_create));
        Intent intent = TestBank.started(list, PaymentFormActivity.class);
        assertEquals("NEW_FROM_TEMPLATE", intent.getStringExtra("ActionID"));

        PaymentFormActivity form = TestBank.paymentForm(intent);
        assertEquals("ООО «Арендодатель»", value(form, "Receiver"));
        assertEquals("40702810900000000555", value(form, "ReceiverAccount"));
    }

    @Test
    public void myDocumentsListTheCustomersDocumentsAndOpenOne() {
        View sheet = TestBank.documentPreview(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get(),
                "Оплата по договору 7 от 01.06.2024. НДС не облагается");
        // the document opens in its preview, which shows it
        TestBank.waitUntil(() -> TestBank.shows(sheet, "ООО «Василёк»"));
    }

    /** My documents narrowed by the filter's document type, picked in the list of the group's types. */
    @Test
    public void myDocumentsAreFilteredByType() {
        ContainerActivity list = TestBank.menuScreen(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get(), "My documents");
        View root = list.getWindow().getDecorView();
        java.util.function.Predicate<String> row = start -> TestBank.scrolled(root, view -> {
            java.util.List<View> texts = new java.util.ArrayList<>();
            TestBank.collect(view, android.widget.TextView.class, texts);
            return texts.stream().filter(text -> text.isShown()
                    && ((android.widget.TextView) text).getText().toString().startsWith(start)).findFirst().orElse(null);
        }) != null;
        TestBank.waitUntil(() -> row.test("Payment order - "));
        TestBank.tap(list.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(root, "DocumentType") != null && TestBank.fieldWidgetUnder(root, "DocumentType").isShown());
        TestBank.tap(TestBank.fieldWidgetUnder(root, "DocumentType").findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> TestBank.dialogShows("Cur transfer") && TestBank.dialogShows("Cur conversion title"));
        TestBank.tapRow(TestBank.dialogView("Cur conversion title"));
        TestBank.waitUntil(() -> "OnlineCurConv".equals(TestBank.fieldWidgetUnder(root, "DocumentType").getFormField().getSystemValue()));
        TestBank.tap(list.findViewById(ResourceIds.main_action));
        // the list read again for that type, the type shown over it: the customer's deal of the data file (RUB to USD)
        TestBank.waitUntil(() -> TestBank.shows(root, "Cur conversion title") && row.test("Cur conversion exchange text: Cur conversion"));
        assertTrue(row.test("Cur conversion exchange text: Cur conversion title, 810, 840"));
        assertFalse(row.test("Payment order - "));
    }

    /** A document's history, from its preview: the statuses with their times. */
    @Test
    public void documentHistoryShowsTheStatusesWithTheirTimes() {
        View sheet = TestBank.documentPreview(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get(),
                "Оплата по договору 7 от 01.06.2024. НДС не облагается");
        TestBank.waitUntil(() -> TestBank.shows(sheet, "Document history"));
        TestBank.tap(TestBank.findText(sheet, "Document history"));
        ContainerActivity history = Robolectric.buildActivity(ContainerActivity.class, TestBank.started(sheetActivity(sheet), ContainerActivity.class))
                .setup().get();
        View root = history.getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(root, "Исполнен"));
        // the time the server gives (1719800000000 ms) is shown as a date, not as the placeholder
        assertNull(TestBank.listText(root, "--.--.---- --:--"));
    }

    @Test
    public void newPaymentOrderIsSavedOnTheServer() {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        PaymentFormActivity form = TestBank.newPayment(screen);
        fill(form, "Receiver", "ООО «Вектор»", "ReceiverINN", "7700000888", "ReceiverAccount", "40702810300000000888",
                "ReceiverBIC", "044525000", "Amount", "1200.50", "Ground", "Оплата по счёту 15. НДС не облагается");
        assertEquals("40702810300000000888", value(form, "ReceiverAccount"));
        // "Add as template" switched on, under the name typed
        TestBank.tap(((SwitchFieldWidget) TestBank.formFieldWidget(form, "SaveTemplate")).getSwitchCompat());
        TestBank.typeIntoField(form, "TemplateName", "Вектор по счетам");
        TestBank.chooseAction(form, "SAVE");
        TestBank.actionScenario(form);
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && TestBank.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save result ok: Payment order"));
        ContainerActivity templates = TestBank.menuScreen(screen, "Templates");
        TestBank.waitUntil(() -> TestBank.shows(templates.getWindow().getDecorView(), "Вектор по счетам"));

        // the saved order read back from the server in My documents, opened in its preview
        ContainerActivity list = TestBank.menuScreen(screen, "My documents");
        String row = "Оплата по счёту 15. НДС не облагается";
        TestBank.scrollListTo(list, row);
        TestBank.tapRow(TestBank.listText(list.getWindow().getDecorView(), row));
        TestBank.waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        DialogFragment preview = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG);
        View sheet = preview.getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(sheet, "40702.810.3.00000000888"));
        assertEquals(true, TestBank.shows(sheet, "-1 200,50 ₽"));
        // and in its edit form
        TestBank.tap(TestBank.findText(sheet, "Edit"));
        PaymentFormActivity edit = TestBank.paymentForm(TestBank.started(list, PaymentFormActivity.class));
        assertEquals("1 200,50", TestBank.formFieldWidget(edit, "Amount").getEditText().getText().toString());
        assertEquals("40702.810.3.00000000888", TestBank.formFieldWidget(edit, "ReceiverAccount").getEditText().getText().toString());
    }

    /** The register's check of the receiver's INN (customer c4 has it): its Details opens the register's report. */
    @Test
    public void receiversCheckReportOpensFromThePayment() {
        PaymentFormActivity form = TestBank.newPayment(TestBank.signedInMainScreen("smirnov", "Smirnov#2024").get());
        // the INN left for the next field (a tap on the KPP) is checked
        TestBank.typeIntoField(form, "ReceiverINN", "7700000999");
        TestBank.tap(TestBank.formFieldWidget(form, "ReceiverKPP").getEditText());
        TestBank.waitUntil(() -> TestBank.shows(form, "Адрес массовой регистрации"));
        TestBank.waitUntilLoaded(form);
        TestBank.tap(TestBank.formFieldWidget(form, "TrafficLightReport").findViewById(ResourceIds.full_report_link));
        Intent[] opened = new Intent[1];
        TestBank.waitUntil(() -> (opened[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(TestBank.server.getUrl() + "/reports/7700000999", opened[0].getDataString());
    }

    /** A utility payment: the ground's ZHKU form (personal account, pay period picked) builds the ground the saved order takes. */
    @Test
    public void utilityPaymentGroundIsBuiltAndSaved() {
        PaymentFormActivity form = TestBank.newPayment(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get());
        fill(form, "Receiver", "ТСЖ «Тестовая 5»", "ReceiverINN", "7700000555", "ReceiverAccount", "40703810300000000555",
                "ReceiverBIC", "044525000", "Amount", "3100.00", "Ground", "Оплата ЖКУ. НДС не облагается");
        // the form's loading (the receiver looked up by the INN) over, as the user sees it
        TestBank.waitUntil(() -> "Оплата ЖКУ. НДС не облагается".equals(value(form, "Ground")) && ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && dialog.getOwnerActivity() == form));
        TestBank.tap(TestBank.findText(TestBank.formFieldWidget(form, "Ground"), "Utilities (ZHKU)"));
        Intent intent = TestBank.started(form, ZHKUPaymentFormActivity.class);
        ZHKUPaymentFormActivity zhku = Robolectric.buildActivity(ZHKUPaymentFormActivity.class, intent).setup().get();
        TestBank.type(TestBank.formFieldWidget(zhku, "CommonPersonalAccount").getEditText(), "12АБ345678");
        TestBank.tap(TestBank.formFieldWidget(zhku, "PayPeriod").findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> zhku.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog)
                ((DialogFragment) zhku.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        picker.updateDate(2026, 10, 15);
        TestBank.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        TestBank.waitUntil(() -> TestBank.shows(zhku.getWindow().getDecorView(), "11.2026"));
        TestBank.tap(zhku.findViewById(ResourceIds.buildGroundBtn));
        TestBank.tap(zhku.findViewById(ResourceIds.main_action));
        shadowOf(form).receiveResult(intent, shadowOf(zhku).getResultCode(), shadowOf(zhku).getResultIntent());
        String ground = "ЕЛС12АБ345678;11.2026///Оплата ЖКУ. НДС не облагается";
        assertEquals(ground, value(form, "Ground"));
        savePayment(form);
        assertEquals(ground, TestBank.server.getSavedField("PaymentOrder", "Ground"));
    }

    /** The payment's date picker opens on the date its field holds, on a device west of UTC too. */
    @Test
    public void paymentDatePickerOpensOnTheFieldsDate() {
        PaymentFormActivity form = TestBank.newPayment(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get());
        String date = app.format.DateUtils.formatDate(Long.valueOf(value(form, "DocumentDate")));
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            TestBank.tap(TestBank.formFieldWidget(form, "DocumentDate").findViewById(ResourceIds.selectButton));
            TestBank.waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
            android.widget.DatePicker picker = ((android.app.DatePickerDialog)
                    ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog()).getDatePicker();
            assertEquals(date, String.format("%02d.%02d.%04d", picker.getDayOfMonth(), picker.getMonth() + 1, picker.getYear()));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** A tax payment's CBC code picked among the bank's codes (the picker adds under its own label). */
    @Test
    public void taxPaymentsCbcCodeIsPicked() {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        TestBank.closeSignInMessages(screen);
        TestBank.bottomMenu(screen, 2, () -> screen.findViewById(ResourceIds.btn_budget) != null);
        TestBank.tap(screen.findViewById(ResourceIds.btn_budget));
        PaymentFormActivity form = TestBank.paymentForm(TestBank.started(screen, PaymentFormActivity.class));
        TestBank.tap(TestBank.shownFieldWidget(form, "CBCcode").findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> TestBank.dialogShows("Единый налоговый платёж") && TestBank.dialogShows("Add CBC code"));
        TestBank.tapRow(TestBank.dialogView("18210102010011000110"));
        TestBank.waitUntil(() -> "18210102010011000110".equals(TestBank.shownFieldWidget(form, "CBCcode").getEditText().getText().toString()));
    }

    @Test
    public void paymentSignedOnceItsSigningIsConfirmedWithTheToken() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class, TestBank.signInPetrov()).setup().get();
        TestBank.chooseCustomer(main, "ИП Петров П. П.");
        String signInCode = TestBank.server.getLastCode("petrov");
        ActivityController<ActionFormActivity> scenario = TestBank.previewAction(TestBank.documentPreview(main, "Оплата по счёту 21. НДС не облагается"), "Sign");
        TestBank.waitUntil(() -> TestBank.dialogShows("Токен 00012345"));
        TestBank.whileCodeLives(() -> {
            TestBank.tap(TestBank.dialogView("Токен 00012345"));
            // the confirmation's step names the token whose code the bank asks for
            TestBank.waitUntil(() -> TestBank.scenarioCodeField(scenario) != null && !signInCode.equals(TestBank.server.getLastCode("petrov")));
            assertTrue(TestBank.shows(scenario.get().getWindow().getDecorView(), "Device: 00012345"));
            String confirmCode = TestBank.server.getLastCode("petrov");
            TestBank.type(TestBank.scenarioCodeField(scenario), confirmCode);

            // then signed with the code his signing key gets
            TestBank.waitUntil(() -> !confirmCode.equals(TestBank.server.getLastCode("petrov")) && TestBank.scenarioCodeField(scenario) != null
                    && !TestBank.shows(scenario.get().getWindow().getDecorView(), "Device: 00012345"));
            TestBank.type(TestBank.scenarioCodeField(scenario), TestBank.server.getLastCode("petrov"));
        });
        TestBank.waitUntil(() -> TestBank.dialogShows("Sign result ok: Payment order"));
        assertEquals(42, TestBank.server.getDocumentStatus("PaymentOrder", "Ground", "Оплата по счёту 21. НДС не облагается"));
    }

    /**
     * Goes back from the preview of a document whose scenario finished (the preview, then its list,
     * by Back) and opens My documents again: the app opens the finished scenario's document anew in
     * the list that resumes (ActionManager). Returns that preview's window once it shows the status.
     */
    private static View previewAnew(MainScreenActivity screen, View sheet, String status) {
        AppCompatActivity old = (AppCompatActivity) ((android.view.ContextThemeWrapper) sheet.getContext()).getBaseContext();
        ((DialogFragment) old.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG)).getDialog().onBackPressed();
        TestBank.waitUntil(() -> old.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) == null);
        old.onBackPressed();
        TestBank.waitUntil(old::isFinishing);
        ContainerActivity list = TestBank.menuScreen(screen, "My documents");
        View[] preview = new View[1];
        TestBank.waitUntil(() -> {
            DialogFragment shown = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG);
            preview[0] = shown == null || shown.getDialog() == null || !shown.getDialog().isShowing() ? null : shown.getDialog().getWindow().getDecorView();
            return preview[0] != null && TestBank.shows(preview[0], status);
        });
        return preview[0];
    }

    @Test
    public void savedPaymentIsSignedWithAnSmsCodeAndSent() {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        String row = "Оплата поставки по договору 12. НДС не облагается";
        View sheet = TestBank.documentPreview(screen, row);
        ActivityController<ActionFormActivity> scenario = TestBank.previewAction(sheet, "Sign");
        ActionFormActivity sign = scenario.get();
        java.util.List<ActivityController<ActionFormActivity>> turned = new java.util.ArrayList<>();
        TestBank.waitUntil(() -> TestBank.dialogShows("SMS на +7 *** ***-00-01"));
        TestBank.whileCodeLives(() -> {
            TestBank.tap(TestBank.dialogView("SMS на +7 *** ***-00-01"));
            TestBank.waitUntil(() -> TestBank.scenarioCodeField(scenario) != null && TestBank.server.getLastCode("ivanov") != null);
            String code = TestBank.server.getLastCode("ivanov");
            android.widget.EditText input = TestBank.scenarioCodeField(scenario);
            // a wrong code first: the bank counts the attempts left
            TestBank.type(input, wrongCode(code));
            TestBank.answerDialog("Error wrong verification code: 2", "Dialog OK");
            TestBank.waitUntil(() -> !TestBank.dialogShows("Error wrong verification code: 2"));
            // the screen turned (recreated) while the code is entered draws its code field again
            android.os.Bundle saved = new android.os.Bundle();
            scenario.pause().stop().saveInstanceState(saved).destroy();
            turned.add(Robolectric.buildActivity(ActionFormActivity.class, sign.getIntent()).setup(saved));
            TestBank.waitUntil(() -> TestBank.scenarioCodeField(turned.get(0)) != null);
            TestBank.type(TestBank.scenarioCodeField(turned.get(0)), code);
        });
        TestBank.waitUntil(() -> TestBank.dialogShows("Sign result ok: Payment order"));
        TestBank.closeScenario(turned.get(0));

        // the document opens anew: signed; it is sent from there
        View signed = previewAnew(screen, sheet, "Status 42: payment order");
        ActivityController<ActionFormActivity> send = TestBank.previewAction(signed, "Send");
        TestBank.waitUntil(() -> TestBank.dialogShows("Send result ok: Payment order"));
        TestBank.closeScenario(send);
        // with the bank until its day ends: it can be revoked
        View sent = previewAnew(screen, signed, "Status 6: payment order");
        assertTrue(TestBank.shows(sent, "Revoke"));
        // the bank executes it as its day ends (the next sign-in): its print form shows the image the bank draws of it
        View executed = TestBank.documentPreview(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get(), row);
        TestBank.waitUntil(() -> TestBank.shows(executed, "Status 12: payment order"));
        assertFalse(TestBank.shows(executed, "Revoke"));
        assertPrintFormShown(TestBank.previewAction(executed, "Print form"));
    }

    /** The print form the scenario gets from the bank is shown as the image the bank draws. */
    private static void assertPrintFormShown(ActivityController<ActionFormActivity> print) {
        TestBank.waitUntil(() -> print.get().getSupportFragmentManager().findFragmentByTag("printForm") != null);
        DialogFragment printForm = (DialogFragment) print.get().getSupportFragmentManager().findFragmentByTag("printForm");
        TestBank.waitUntil(() -> printForm.getDialog() != null && printForm.getDialog().isShowing());
        android.widget.ImageView image = printForm.getDialog().findViewById(ResourceIds.image);
        assertEquals(true, image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** A currency transfer's preview offers the actions the app serves for one (no Copy: it has no transfer form); its print form opens. */
    @Test
    public void currencyTransferPrintFormIsShown() {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        TestBank.waitUntil(() -> TestBank.shows(screen.getWindow().getDecorView(), "15 000,00"));
        ContainerActivity transfers = TestBank.openFromSheet(screen, "15 000,00", ResourceIds.item_payments, ActivityScreen.CUR_TRANSFERS);
        TestBank.waitUntil(() -> TestBank.listText(transfers.getWindow().getDecorView(), "Global Trade LLC") != null);
        TestBank.tapRow(TestBank.listText(transfers.getWindow().getDecorView(), "Global Trade LLC"));
        TestBank.waitUntil(() -> transfers.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        View sheet = ((DialogFragment) transfers.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG))
                .getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(sheet, "Print form") && transfers.getSupportFragmentManager().findFragmentByTag("ProgressFragment_TAG") == null);
        assertFalse(TestBank.shows(sheet, "Copy"));
        assertPrintFormShown(TestBank.previewAction(sheet, "Print form"));
    }

    /** A draft signed with the token key: the bank checks the key the app makes of the typed code, then its signature. */
    @Test
    public void savedPaymentIsSignedWithTheTokenKey() {
        String before = TestBank.server.getLastCode("ivanov");
        ActivityController<ActionFormActivity> scenario = TestBank.previewAction(TestBank.documentPreview(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get(), "Оплата по счёту 31. НДС не облагается"), "Sign");
        TestBank.waitUntil(() -> TestBank.dialogShows("Токен 00054321"));
        TestBank.whileCodeLives(() -> {
            TestBank.tap(TestBank.dialogView("Токен 00054321"));
            TestBank.waitUntil(() -> TestBank.scenarioCodeField(scenario) != null && TestBank.server.getLastCode("ivanov") != null
                    && !TestBank.server.getLastCode("ivanov").equals(before));
            TestBank.type(TestBank.scenarioCodeField(scenario), TestBank.server.getLastCode("ivanov"));
        });
        TestBank.waitUntil(() -> TestBank.dialogShows("Sign result ok: Payment order"));
        assertEquals(42, TestBank.server.getDocumentStatus("PaymentOrder", "Ground", "Оплата по счёту 31. НДС не облагается"));
    }

    /** Two drafts chosen in the account's payments (the toolbar's selection mode) are signed and sent with one SMS code. */
    @Test
    public void chosenPaymentsAreSignedAtOnce() {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        ContainerActivity payments = chooseInPayments(screen, "DRAFTS", "SIGN_AND_SEND", "ООО «Альфа»", "ООО «Бета»");
        ActivityController<ActionFormActivity> scenario = TestBank.actionScenario(payments);
        TestBank.signWithSms(scenario);
        // both signed and sent with the one code
        TestBank.waitUntil(() -> TestBank.dialogShows("Multi sign success message: 2. Multi send success message: 2. "));
        scenario.pause().stop().destroy();
        for (String row : new String[]{"Оплата аренды склада за июль. НДС не облагается", "Оплата услуг связи за июль. НДС не облагается"}) {
            View sheet = TestBank.documentPreview(screen, row);
            TestBank.waitUntil(() -> TestBank.shows(sheet, "Status 6: payment order"));
        }
    }

    /**
     * Opens the account's payments narrowed by the filter to the category, chooses the rows in the toolbar's
     * selection mode and taps the action of the chosen ones.
     */
    private static ContainerActivity chooseInPayments(MainScreenActivity screen, String category, String action, String... rows) {
        return TestBank.chooseAndAct(filteredPayments(screen, "Category", app.format.DocumentHelper.getDocStatusTitle(screen, category), category),
                action, rows);
    }

    /** Opens the account's payments and narrows them by the filter's field of the name to the row of the text (its value). */
    private static ContainerActivity filteredPayments(MainScreenActivity screen, String name, String text, String value) {
        ContainerActivity payments = payments(screen);
        View root = payments.getWindow().getDecorView();
        TestBank.tap(payments.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(root, name) != null && TestBank.fieldWidgetUnder(root, name).isShown());
        FormFieldWidget field = TestBank.fieldWidgetUnder(root, name);
        TestBank.tap(field.findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> TestBank.dialogShows(text));
        TestBank.tapRow(TestBank.dialogView(text));
        TestBank.waitUntil(() -> value.equals(field.getFormField().getSystemValue()));
        TestBank.tap(payments.findViewById(ResourceIds.main_action));
        return payments;
    }

    /** The account's payments narrowed by the filter to a status show the orders of that status alone. */
    @Test
    public void paymentsAreFilteredByStatus() {
        ContainerActivity payments = filteredPayments(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get(), "Status", app.format.StatusUtils.statusLabel(12, "PaymentOrder"), "12");
        View root = payments.getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(root, "ООО «Василёк»") && TestBank.shows(root, "ООО «Канцторг»"));
        assertNull(TestBank.listText(root, "ООО «Альфа»"));
    }

    /** The payments of the account ivanov's first card shows, from its sheet. */
    private static ContainerActivity payments(MainScreenActivity screen) {
        String card = "Расчётный 40702.810.0.00000000001";
        TestBank.waitUntil(() -> TestBank.shows(screen.getWindow().getDecorView(), card));
        return TestBank.openFromSheet(screen, card, ResourceIds.item_payments, ActivityScreen.PAYMENTS);
    }

    /** The account's payments filtered by the amount, from 3 000 to 5 000: only the orders in that range are listed. */
    @Test
    public void paymentsFilteredByTheAmount() {
        ContainerActivity payments = payments(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get());
        View root = payments.getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(root, "ООО «Василёк»"));
        TestBank.tap(payments.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(root, "MinAmount") != null && TestBank.fieldWidgetUnder(root, "MinAmount").isShown());
        TestBank.type(TestBank.fieldWidgetUnder(root, "MinAmount").getEditText(), "3000");
        TestBank.type(TestBank.fieldWidgetUnder(root, "MaxAmount").getEditText(), "5000");
        TestBank.tap(payments.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> TestBank.shows(root, "ООО «Альфа»") && TestBank.shows(root, "ООО «Бета»") && !TestBank.shows(root, "ООО «Василёк»"));
        assertFalse(TestBank.shows(root, "ООО «Дельта»") || TestBank.shows(root, "ООО «Сигма»") || TestBank.shows(root, "ООО «Канцторг»"));
    }

    /** Two signed orders chosen in the account's payments (category New) are sent at once. */
    @Test
    public void chosenSignedPaymentsAreSentAtOnce() {
        ActivityController<ActionFormActivity> scenario = TestBank.actionScenario(chooseInPayments(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get(), "NEW", "SEND", "ООО «Гамма»", "ООО «Дельта»"));
        TestBank.waitUntil(() -> TestBank.dialogShows("Multi send success message: 2. "));
        TestBank.closeScenario(scenario);
        assertEquals(6, TestBank.server.getDocumentStatus("PaymentOrder", "Receiver", "ООО «Гамма»"));
        assertEquals(6, TestBank.server.getDocumentStatus("PaymentOrder", "Receiver", "ООО «Дельта»"));
    }

    /** A code of the same length that is not the code. */
    private static String wrongCode(String code) {
        return code.replaceAll("\\d", "1").equals(code) ? code.replaceAll("\\d", "2") : code.replaceAll("\\d", "1");
    }

    /** A sent payment's Revoke makes a revoke request naming it; signed and sent, the bank revokes the payment. */
    @Test
    public void sentPaymentIsRevoked() {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        String row = "Оплата рекламы за август. НДС не облагается";
        View sheet = TestBank.documentPreview(screen, row);
        TestBank.waitUntil(() -> TestBank.shows(sheet, "Revoke"));
        TestBank.tap(TestBank.findText(sheet, "Revoke"));
        android.app.Activity list = sheetActivity(sheet);
        CancellationRequestFormActivity form = Robolectric.buildActivity(CancellationRequestFormActivity.class,
                TestBank.started(list, CancellationRequestFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(form.getWindow().getDecorView(), "CancelDocAmount") != null);
        TestBank.chooseAction(form, "SIGN_AND_SEND");
        ActivityController<ActionFormActivity> scenario = TestBank.actionScenario(form);
        TestBank.signWithSms(scenario);
        TestBank.waitUntil(() -> TestBank.dialogShows("Sign result ok: Cancellation request"));
        scenario.pause().stop().destroy();
        TestBank.waitUntil(() -> TestBank.shows(TestBank.documentPreview(screen, row), "Status 17: payment order"));
    }

    /** The bank's offer is listed among the incoming documents of My documents and opens in its preview. */
    @Test
    public void documentFromTheBankIsListedAndOpened() {
        ContainerActivity list = TestBank.menuScreen(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get(), "My documents");
        View root = list.getWindow().getDecorView();
        String row = "Дополнительное соглашение о тарифах";
        TestBank.waitUntil(() -> {
            android.widget.RadioButton incoming = list.findViewById(ResourceIds.btn_one);
            if (incoming != null && !incoming.isChecked()) {
                TestBank.tap(incoming);
            }
            return TestBank.shows(root, row);
        });
        TestBank.tapRow(TestBank.listText(root, row));
        TestBank.waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        DialogFragment preview = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG);
        TestBank.waitUntil(() -> TestBank.shows(preview.getDialog().getWindow().getDecorView(), "Банк предлагает перейти на тарифный план «Бизнес плюс».")
                && TestBank.shows(preview.getDialog().getWindow().getDecorView(), "Accept"));
    }

    /** Adds a goods line on the invoice's goods form: name, units, price and quantity typed, a VAT rate of another size typed where given, then Save. */
    private static void addGoods(InvoiceFormActivity invoice, String name, String units, String price, String quantity, String... vat) {
        ActivityController<InvoiceGoodsFormActivity> goods = goodsLine(invoice);
        Intent intent = goods.get().getIntent();
        String[][] values = {{"Name", name}, {"Units", units}, {"Price", price}, {"Amount", quantity}};
        for (String[] value : values) {
            TestBank.type(TestBank.formFieldWidget(goods.get(), value[0]).getEditText(), value[1]);
        }
        for (String rate : vat) {
            // the VAT list drops down under its field: Another nds, then the rate typed
            TestBank.tap(TestBank.shownFieldWidget(goods.get(), "NdsType").getEditText());
            TestBank.tap(TestBank.findText(shadowOf(goods.get().getApplication()).getLatestListPopupWindow().getListView(), "Another nds"));
            TestBank.waitUntil(() -> "otherNds".equals(TestBank.formFieldWidget(goods.get(), "NdsType").getFormField().getValue()));
            TestBank.type(TestBank.shownFieldWidget(goods.get(), "Nds").getEditText(), rate);
        }
        TestBank.tap(goods.get().findViewById(ResourceIds.saveButton));
        shadowOf(invoice).receiveResult(intent, shadowOf(goods.get()).getResultCode(), shadowOf(goods.get()).getResultIntent());
        goods.pause().stop().destroy();
        // the line listed on the invoice
        TestBank.waitUntil(() -> TestBank.listText(invoice.getWindow().getDecorView(), name) != null);
    }

    /** An outgoing invoice and an act made from New document with two goods lines each are saved with their totals. */
    @Test
    public void invoiceAndActWithTwoGoodsLinesAreSaved() {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        for (int button : new int[]{ResourceIds.btn_new_bill, ResourceIds.btn_new_act_of_acceptance}) {
            saveWithTwoGoodsLines(TestBank.newDocumentCard(screen), button);
            // both lines as the bank keeps them
            java.util.List<String> lines = new java.util.ArrayList<>();
            for (java.util.Map<String, String> line : TestBank.server.getSavedGoods(button == ResourceIds.btn_new_bill ? "OutgoingInvoice" : "ActWorkComplete")) {
                lines.add(line.get("Name") + ", " + line.get("Units") + ": " + line.get("Amount") + " x " + line.get("Price") + " = " + line.get("Sum"));
            }
            assertEquals("[Консультация, час: 4.0 x 1500.0 = 6000.0, Отчёт, шт: 1.0 x 2500.0 = 2500.0]", lines.toString());
        }
    }

    /** Taps Add on the invoice's goods list and opens the goods line form it starts, its fields drawn. */
    private static ActivityController<InvoiceGoodsFormActivity> goodsLine(InvoiceFormActivity invoice) {
        TestBank.tap(TestBank.formFieldWidget(invoice, "Products").findViewById(ResourceIds.add_invoice_goods_layout));
        Intent intent = shadowOf(invoice).getNextStartedActivityForResult().intent;
        ActivityController<InvoiceGoodsFormActivity> goods = Robolectric.buildActivity(InvoiceGoodsFormActivity.class, intent).setup();
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(goods.get().getWindow().getDecorView(), "Price") != null);
        return goods;
    }

    /** Taps the new-document card's button and opens the invoice form it starts, its fields drawn. */
    private static InvoiceFormActivity newInvoice(ContainerActivity chooser, int button) {
        TestBank.tap(chooser.findViewById(button));
        InvoiceFormActivity invoice = Robolectric.buildActivity(InvoiceFormActivity.class, TestBank.started(chooser, InvoiceFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(invoice.getWindow().getDecorView(), "DocumentNumber") != null);
        return invoice;
    }

    private static void saveWithTwoGoodsLines(ContainerActivity chooser, int button) {
        InvoiceFormActivity invoice = newInvoice(chooser, button);
        TestBank.type(TestBank.formFieldWidget(invoice, "PayerName").getEditText(), "ООО «Василёк»");
        addGoods(invoice, "Консультация", "час", "1500", "4");
        addGoods(invoice, "Отчёт", "шт", "2500", "1", "20.5");
        // the line shows its rate as the screens write numbers
        TestBank.waitUntilShown(invoice, "Invoice goods description: 1,00, шт, 2 500,00, ₽, 20,5");
        assertEquals("8 500,00", TestBank.formFieldWidget(invoice, "DocSum").getEditText().getText().toString());
        TestBank.chooseAction(invoice, "SAVE");
        ActivityController<ActionFormActivity> scenario = TestBank.actionScenario(invoice);
        // the bank checks the total against the two lines' sums
        TestBank.waitUntil(() -> TestBank.dialogShows("Document saved"));
        TestBank.closeScenario(scenario);
    }

    /** The goods line's name picker (the customer's goods dictionary): an item added, then edited, from there, and picked. */
    @Test
    public void goodsItemIsAddedAndEditedFromTheGoodsLine() {
        InvoiceGoodsFormActivity goods = goodsLine(newInvoice(TestBank.newDocumentCard(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get()), ResourceIds.btn_new_bill)).get();
        TestBank.tap(TestBank.formFieldWidget(goods, "Name").findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> TestBank.dialogShows("Консультация"));
        View dictionary = ((DialogFragment) goods.getSupportFragmentManager().findFragmentByTag("DictionaryDialog")).getDialog().getWindow().getDecorView();
        TestBank.tap(dictionary.findViewById(ResourceIds.add_dict_item_btn));
        Intent add = TestBank.started(goods, DictionaryItemFormActivity.class);
        saveGoodsItem(goods, add, "Аудит", "3000");
        TestBank.waitUntil(() -> TestBank.dialogShows("Аудит"));
        // the new item's row offers its edit: the price changed
        View row = TestBank.dialogView("Аудит");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        TestBank.tap(row.findViewById(ResourceIds.edit_btn_layout));
        saveGoodsItem(goods, TestBank.started(goods, DictionaryItemFormActivity.class), "Аудит", "3500");
        TestBank.waitUntil(() -> TestBank.dialogShows("Goods description: 3 500,00, ₽, 22"));
        // picked, it fills the goods line
        TestBank.tapRow(TestBank.dialogView("Аудит"));
        TestBank.waitUntil(() -> "Аудит".equals(TestBank.formFieldWidget(goods, "Name").getFormField().getValue()));
        assertEquals("3 500,00", TestBank.formFieldWidget(goods, "Price").getEditText().getText().toString());
        // half a unit at 1,15: the sum 0,575 is rounded half up
        TestBank.type(TestBank.formFieldWidget(goods, "Price").getEditText(), "1.15");
        TestBank.type(TestBank.formFieldWidget(goods, "Amount").getEditText(), "0.5");
        assertEquals("0.58", TestBank.formFieldWidget(goods, "Sum").getFormField().getValue());
    }

    /** Types the name, units and price into the goods item form of the intent, saves it and hands its result back. */
    private static void saveGoodsItem(InvoiceGoodsFormActivity goods, Intent intent, String name, String price) {
        ActivityController<DictionaryItemFormActivity> item =
                Robolectric.buildActivity(DictionaryItemFormActivity.class, intent).setup();
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(item.get().getWindow().getDecorView(), "Price") != null);
        TestBank.type(TestBank.formFieldWidget(item.get(), "Name").getEditText(), name);
        TestBank.type(TestBank.formFieldWidget(item.get(), "Units").getEditText(), "час");
        TestBank.type(TestBank.formFieldWidget(item.get(), "Price").getEditText(), price);
        TestBank.tap(item.get().findViewById(ResourceIds.saveButton));
        TestBank.waitUntil(() -> TestBank.dialogShows("Data are successfully saved"));
        TestBank.tap(TestBank.dialogView("Dialog OK"));
        TestBank.waitUntil(() -> item.get().isFinishing());
        shadowOf(goods).receiveResult(intent, shadowOf(item.get()).getResultCode(), shadowOf(item.get()).getResultIntent());
        item.pause().stop().destroy();
    }

    /** A paid order of the statement is kept as a template under the typed name, which the templates list shows. */
    @Test
    public void statementOperationIsSavedAsATemplate() {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        TestBank.waitUntil(() -> TestBank.shows(screen.getWindow().getDecorView(), "Расчётный 40702.810.0.00000000001"));
        ContainerActivity statement = TestBank.roubleAccountStatement(screen);
        TestBank.tapRow(TestBank.listText(statement.getWindow().getDecorView(), "ООО «Канцторг»"));
        TestBank.waitUntil(() -> statement.getSupportFragmentManager().findFragmentByTag(StatementDocBottomFragment.TAG) != null);
        View sheet = ((DialogFragment) statement.getSupportFragmentManager().findFragmentByTag(StatementDocBottomFragment.TAG))
                .getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> sheet.findViewById(ResourceIds.item_action_one).isShown());
        TestBank.tap(sheet.findViewById(ResourceIds.item_action_one));
        TestBank.waitUntil(() -> TestBank.dialogShows("Dialog enter template name"));
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        TestBank.type(name.findViewById(ResourceIds.inputText), "Канцтовары");
        TestBank.tap(name.getButton(DialogInterface.BUTTON_POSITIVE));
        TestBank.waitUntil(() -> TestBank.dialogShows("Save template result ok"));
        ContainerActivity templates = TestBank.menuScreen(screen, "Templates");
        // a payment made from it takes the receiver and its bank
        TestBank.tap(templateSheet(templates, "Канцтовары").getDialog().findViewById(ResourceIds.item_action_create));
        PaymentFormActivity form = TestBank.paymentForm(TestBank.started(templates, PaymentFormActivity.class));
        assertEquals("ООО «Канцторг»", value(form, "Receiver"));
        assertEquals("ПАО Сбербанк", value(form, "ReceiverBankName"));
    }

    /** Pay by QR: the scanner's decoded code goes to the bank, whose order opens filled and is saved. */
    @Test
    public void paymentByQrCodeIsFilledAndSaved() {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        TestBank.bottomMenu(screen, 2, () -> screen.findViewById(ResourceIds.btn_qr_pay) != null);
        // the system creates the manifest's providers at the process start; Robolectric only when asked
        Robolectric.setupContentProvider(com.google.mlkit.common.internal.MlKitInitProvider.class);
        TestBank.tap(screen.findViewById(ResourceIds.btn_qr_pay));
        QrScannerActivity scanner = Robolectric.buildActivity(QrScannerActivity.class,
                TestBank.started(screen, QrScannerActivity.class)).setup().get();
        ((QrScanCallback) scanner.getFormController()).onScanSuccess("ST00012|Name=ООО «Лотос»|PersonalAcc=40702810900000000777"
                + "|BankName=АО «Тестовый банк»|BIC=044500001|CorrespAcc=30101810000000000001|PayeeINN=7700000777"
                + "|Purpose=Оплата по счёту 77. В том числе НДС 22%|Sum=350075");
        TestBank.waitUntil(() -> TestBank.dialogShows("Qr scanner OK"));
        TestBank.tap(TestBank.dialogView("Dialog OK"));
        PaymentFormActivity form = TestBank.paymentForm(TestBank.started(scanner, PaymentFormActivity.class));
        assertEquals("ООО «Лотос»", value(form, "Receiver"));
        savePayment(form);
        assertEquals("40702810900000000777", TestBank.server.getSavedField("PaymentOrder", "ReceiverAccount"));
        assertEquals("3500.75", TestBank.server.getSavedField("PaymentOrder", "Amount"));
        assertEquals("631.28", TestBank.server.getSavedField("PaymentOrder", "NDS"));
        // the code's VAT phrase gives way to the form's line: one VAT line
        assertEquals("Оплата по счёту 77. \nВ том числе НДС 22.00% - 631.28 р.", TestBank.server.getSavedField("PaymentOrder", "Ground"));
    }

    /**
     * Pay by photo: the invoice's picture handed back by the device's gallery (a file the app's FileProvider
     * serves), shown on the photo screen, whose Send the user taps; returns that screen.
     */
    private static PaymentFormActivity photoSent(MainScreenActivity screen, java.awt.image.BufferedImage invoice) throws Exception {
        TestBank.bottomMenu(screen, 2, () -> screen.findViewById(ResourceIds.btn_photo) != null);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        android.content.pm.ProviderInfo provider = screen.getPackageManager().resolveContentProvider(
                "com.valritix.mbcphone.fileprovider", android.content.pm.PackageManager.GET_META_DATA);
        provider.grantUriPermissions = true; // as the manifest declares it
        Robolectric.buildContentProvider(androidx.core.content.FileProvider.class).create(provider);
        java.io.File picture = new java.io.File(screen.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "invoice.png");
        javax.imageio.ImageIO.write(invoice, "png", picture);
        TestBank.tap(screen.findViewById(ResourceIds.btn_photo));
        Intent chosen = new Intent().setData(androidx.core.content.FileProvider.getUriForFile(screen,
                "com.valritix.mbcphone.fileprovider", picture));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK, chosen);
        PaymentFormActivity photo = Robolectric.buildActivity(PaymentFormActivity.class,
                TestBank.started(screen, PaymentFormActivity.class)).setup().get();
        TestBank.tap(photo.findViewById(ResourceIds.send_button));
        return photo;
    }

    /** A picture of an invoice: white, with the text given as a payment QR code (written with ZXing) on it. */
    private static java.awt.image.BufferedImage invoiceWithQr(String requisites) throws Exception {
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(requisites,
                com.google.zxing.BarcodeFormat.QR_CODE, 300, 300, java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        java.awt.image.BufferedImage invoice = new java.awt.image.BufferedImage(480, 360, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < invoice.getWidth(); x++) {
            for (int y = 0; y < invoice.getHeight(); y++) {
                boolean dark = x >= 150 && y >= 30 && x - 150 < code.getWidth() && y - 30 < code.getHeight() && code.get(x - 150, y - 30);
                invoice.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        return invoice;
    }

    /** The invoice's payment QR code on its picture is read by the bank: the order opens with its receiver, the user types the ground, and it is saved. */
    @Test
    public void paymentByInvoicePhotoIsFilledAndSaved() throws Exception {
        MainScreenActivity screen = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        PaymentFormActivity photo = photoSent(screen, invoiceWithQr("ST00012|Name=ООО «Ромашка»|PersonalAcc=40702810500000000555"
                + "|BankName=ПАО Сбербанк|BIC=044525000|CorrespAcc=30101810400000000225|PayeeINN=7700000555|KPP=770001001"
                + "|Purpose=Оплата по счёту 55. В т.ч. НДС 22%|Sum=244000"));
        TestBank.waitUntil(() -> TestBank.dialogShows("Message document recognized check data"));
        TestBank.tap(TestBank.dialogView("Dialog OK"));
        PaymentFormActivity form = TestBank.paymentForm(TestBank.started(photo, PaymentFormActivity.class));
        assertEquals("ООО «Ромашка»", value(form, "Receiver"));
        android.widget.EditText groundField = TestBank.field(form, "Ground"); // the user types before the VAT line it shows
        TestBank.type(groundField, "Оплата по счёту 55" + groundField.getText());
        assertEquals("Оплата по счёту 55\nВ том числе НДС 22.00% - 440.00 р.", value(form, "Ground"));
        // the rate changed to 10 %, then the amount: the VAT is recomputed and its line replaced
        TestBank.tap(TestBank.shownFieldWidget(form, "NDSRule").getEditText());
        TestBank.tap(TestBank.findText(shadowOf(form.getApplication()).getLatestListPopupWindow().getListView(), "VAT 10%"));
        TestBank.waitUntil(() -> "3".equals(value(form, "NDSRule")));
        TestBank.typeIntoField(form, "Amount", "55321.50");
        assertEquals("Оплата по счёту 55\nВ том числе НДС 10.00% - 5029.23 р.", value(form, "Ground"));
        savePayment(form);
        assertEquals("40702810500000000555", TestBank.server.getSavedField("PaymentOrder", "ReceiverAccount"));
        assertEquals("55321.5", TestBank.server.getSavedField("PaymentOrder", "Amount"));
        assertEquals(5029.23, Double.parseDouble(TestBank.server.getSavedField("PaymentOrder", "NDS")), 0.005);
        // the ground: the one typed, then one VAT line with the rate and the VAT amount
        assertEquals(value(form, "Ground"), TestBank.server.getSavedField("PaymentOrder", "Ground"));
    }

    /** A picture with no payment code on it: the bank's refusal shows. */
    @Test
    public void invoicePhotoWithoutRequisitesIsRefused() throws Exception {
        photoSent(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get(), new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB));
        TestBank.waitUntil(() -> TestBank.dialogShows("На снимке не распознаны реквизиты счёта"));
    }
}
