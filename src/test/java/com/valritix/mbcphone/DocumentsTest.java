package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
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
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.StatementDocBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.TemplateBottomFragment;
import com.valritix.mbcphone.structures.DocumentAction;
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

    /** Signs in as ivanov and waits for the main data (the main page itself is not drawn). */
    private static MainScreenActivity signedIn() {
        MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).setup().get();
        TestBank.waitUntil(() -> !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        return screen;
    }

    /** The widget of the form field of the name, the form scrolled to its group. */
    static FormFieldWidget shown(android.app.Activity form, String name) {
        androidx.recyclerview.widget.RecyclerView list = form.findViewById(ResourceIds.recyclerView);
        for (int group = 0; field(list, name) == null && group < list.getAdapter().getItemCount(); group++) {
            list.scrollToPosition(group);
            TestBank.waitUntil(() -> true);
        }
        return field(list, name);
    }

    private static String value(PaymentFormActivity form, String name) {
        return shown(form, name).getFormField().getValue();
    }

    /** Types the value into the form field of the name. */
    static void enter(PaymentFormActivity form, String name, String value) {
        TestBank.type(shown(form, name).getEditText(), value);
    }

    /** Types each value into the form field named before it (name, value, name, value...). */
    static void fill(PaymentFormActivity form, String... namesAndValues) {
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            enter(form, namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    /** Taps the form's actions button and the action of the code in the actions dialog. */
    static void chooseAction(android.app.Activity form, String action) {
        TestBank.tap(form.findViewById(ResourceIds.actionsButton));
        String label = new DocumentAction(action).toString();
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label) != null);
        TestBank.tap(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label));
    }

    /** Saves the payment order of the form (its Save action) and closes the scenario once the bank took it. */
    static void savePayment(android.app.Activity form) {
        chooseAction(form, "SAVE");
        ActivityController<ActionFormActivity> scenario = scenario(form);
        TestBank.waitUntil(() -> dialogShows("Save result ok: Payment order"));
        closeScenario(scenario);
    }

    /** Runs the action scenario the form started (ActionFormActivity) and returns its controller. */
    static ActivityController<ActionFormActivity> scenario(android.app.Activity form) {
        Intent intent = TestBank.started(form, ActionFormActivity.class);
        return Robolectric.buildActivity(ActionFormActivity.class, intent).setup();
    }

    /** Taps the result dialog's OK (the newest dialog with one) and closes the scenario's screen once it finishes. */
    static void closeScenario(ActivityController<ActionFormActivity> scenario) {
        java.util.List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View ok = dialogs.get(i).isShowing() ? TestBank.findText(dialogs.get(i).getWindow().getDecorView(), "Dialog OK") : null;
            if (ok != null && ok.isShown()) {
                TestBank.tap(ok);
                break;
            }
        }
        TestBank.waitUntil(() -> scenario.get().isFinishing());
        scenario.pause().stop().destroy();
    }

    /** Scrolls the list of the activity until a row shows the text. */
    private static void scrollTo(android.app.Activity activity, String text) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        TestBank.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        for (int i = 0; !shows(list, text) && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestBank.waitUntil(() -> true);
        }
    }

    static boolean shows(View root, String text) {
        View view = TestBank.listText(root, text);
        return view != null && view.isShown();
    }

    /** Taps the template row showing the name and returns the template sheet it opens. */
    private static DialogFragment templateSheet(ContainerActivity list, String name) {
        TestBank.waitUntil(() -> shows(list.getWindow().getDecorView(), name));
        TestBank.tap(TestBank.findText(list.getWindow().getDecorView(), name));
        TestBank.waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag(TemplateBottomFragment.TAG) != null);
        return (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(TemplateBottomFragment.TAG);
    }

    /** Opens the payment form of the intent and waits until its fields are drawn. */
    static PaymentFormActivity paymentForm(Intent intent) {
        PaymentFormActivity form = Robolectric.buildActivity(PaymentFormActivity.class, intent).setup().get();
        TestBank.waitUntil(() -> field(form.getWindow().getDecorView(), "DocumentNumber") != null);
        return form;
    }

    /** The widget of the form field of the name under root, or null. */
    static FormFieldWidget field(View root, String name) {
        if (root instanceof FormFieldWidget && name.equals(((FormFieldWidget) root).getFormField().getName())) {
            return (FormFieldWidget) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                FormFieldWidget found = field(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void templateIsDeletedOnTheServer() {
        MainScreenActivity screen = signedIn();
        ContainerActivity list = menuScreen(screen, "Templates");
        DialogFragment sheet = templateSheet(list, "Связь и интернет");
        TestBank.tap(sheet.getDialog().findViewById(ResourceIds.item_action_delete));
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TestBank.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        TestBank.waitUntil(() -> !shows(list.getWindow().getDecorView(), "Связь и интернет"));

        // the list read again from the server keeps the other template only
        ContainerActivity again = menuScreen(screen, "Templates");
        TestBank.waitUntil(() -> shows(again.getWindow().getDecorView(), "Аренда офиса"));
        assertNull(TestBank.listText(again.getWindow().getDecorView(), "Связь и интернет"));
    }

    @Test
    public void paymentFromTemplateTakesItsFields() {
        MainScreenActivity screen = signedIn();
        ContainerActivity list = menuScreen(screen, "Templates");
        DialogFragment sheet = templateSheet(list, "Аренда офиса");
        TestBank.tap(sheet.getDialog().findViewById(ResourceIds.item_action_create));
        Intent intent = TestBank.started(list, PaymentFormActivity.class);
        assertEquals("NEW_FROM_TEMPLATE", intent.getStringExtra("ActionID"));

        PaymentFormActivity form = paymentForm(intent);
        assertEquals("ООО «Арендодатель»", value(form, "Receiver"));
        assertEquals("40702810900000000555", value(form, "ReceiverAccount"));
    }

    @Test
    public void myDocumentsListTheCustomersDocumentsAndOpenOne() {
        View sheet = preview(signedIn(), "Оплата по договору 7 от 01.06.2024. НДС не облагается");
        // the document opens in its preview, which shows it
        TestBank.waitUntil(() -> shows(sheet, "ООО «Василёк»"));
    }

    /** My documents narrowed by the filter's document type, picked in the list of the group's types. */
    @Test
    public void myDocumentsAreFilteredByType() {
        ContainerActivity list = menuScreen(signedIn(), "My documents");
        View root = list.getWindow().getDecorView();
        java.util.function.Predicate<String> row = start -> TestBank.scrolled(root, view -> {
            java.util.List<View> texts = new java.util.ArrayList<>();
            TestBank.collect(view, android.widget.TextView.class, texts);
            return texts.stream().filter(text -> text.isShown()
                    && ((android.widget.TextView) text).getText().toString().startsWith(start)).findFirst().orElse(null);
        }) != null;
        TestBank.waitUntil(() -> row.test("Payment order - "));
        TestBank.tap(list.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> field(root, "DocumentType") != null && field(root, "DocumentType").isShown());
        TestBank.tap(field(root, "DocumentType").findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> dialogShows("Cur transfer") && dialogShows("Cur conversion title"));
        TestBank.tapRow(dialogText("Cur conversion title"));
        TestBank.waitUntil(() -> "OnlineCurConv".equals(field(root, "DocumentType").getFormField().getSystemValue()));
        TestBank.tap(list.findViewById(ResourceIds.main_action));
        // the list read again for that type, the type shown over it: the customer's deal of the data file (RUB to USD)
        TestBank.waitUntil(() -> shows(root, "Cur conversion title") && row.test("Cur conversion exchange text: Cur conversion"));
        assertTrue(row.test("Cur conversion exchange text: Cur conversion title, 810, 840"));
        assertFalse(row.test("Payment order - "));
    }

    /** A document's history, from its preview: the statuses with their times. */
    @Test
    public void documentHistoryShowsTheStatusesWithTheirTimes() {
        View sheet = preview(signedIn(), "Оплата по договору 7 от 01.06.2024. НДС не облагается");
        TestBank.waitUntil(() -> shows(sheet, "Document history"));
        TestBank.tap(TestBank.findText(sheet, "Document history"));
        ContainerActivity history = Robolectric.buildActivity(ContainerActivity.class,
                TestBank.started(sheetActivity(sheet), ContainerActivity.class)).setup().get();
        View root = history.getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(root, "Исполнен"));
        // the time the server gives (1719800000000 ms) is shown as a date, not as the placeholder
        assertNull(TestBank.listText(root, "--.--.---- --:--"));
    }

    /**
     * Taps the bottom menu's item shown n-th (0 the main page; for ivanov 1 Services, 2 New document, 3 Menu;
     * -1 the last one, Menu) until its section shows (the menu is drawn again when the main data comes).
     */
    static void bottomMenu(MainScreenActivity screen, int n, java.util.function.BooleanSupplier shown) {
        BottomNavigationView navigation = screen.findViewById(ResourceIds.navigation);
        TestBank.waitUntil(() -> {
            int last = -1;
            for (int i = 0; i < navigation.getMenu().size(); i++) {
                last += navigation.getMenu().getItem(i).isVisible() ? 1 : 0;
            }
            for (int i = 0, visible = 0; i < navigation.getMenu().size(); i++) {
                if (navigation.getMenu().getItem(i).isVisible() && visible++ == (n < 0 ? last : n)) {
                    navigation.setSelectedItemId(navigation.getMenu().getItem(i).getItemId());
                    break;
                }
            }
            return shown.getAsBoolean();
        });
    }

    /** Taps New document in the bottom menu and the payment to a counterparty. */
    static PaymentFormActivity newPayment(MainScreenActivity screen) {
        bottomMenu(screen, 2, () -> screen.findViewById(ResourceIds.btn_contractor) != null);
        TestBank.tap(screen.findViewById(ResourceIds.btn_contractor));
        return paymentForm(TestBank.started(screen, PaymentFormActivity.class));
    }

    @Test
    public void newPaymentOrderIsSavedOnTheServer() {
        MainScreenActivity screen = signedIn();
        PaymentFormActivity form = newPayment(screen);
        fill(form, "Receiver", "ООО «Вектор»", "ReceiverINN", "7700000888", "ReceiverAccount", "40702810300000000888",
                "ReceiverBIC", "044525000", "Amount", "1200.50", "Ground", "Оплата по счёту 15. НДС не облагается");
        assertEquals("40702810300000000888", value(form, "ReceiverAccount"));
        // "Add as template" switched on, under the name typed
        TestBank.tap(((SwitchFieldWidget) shown(form, "SaveTemplate")).getSwitchCompat());
        enter(form, "TemplateName", "Вектор по счетам");
        chooseAction(form, "SAVE");
        scenario(form);
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save result ok: Payment order"));
        ContainerActivity templates = menuScreen(screen, "Templates");
        TestBank.waitUntil(() -> shows(templates.getWindow().getDecorView(), "Вектор по счетам"));

        // the saved order read back from the server in My documents, opened in its preview
        ContainerActivity list = menuScreen(screen, "My documents");
        String row = "Оплата по счёту 15. НДС не облагается";
        scrollTo(list, row);
        TestBank.tapRow(TestBank.listText(list.getWindow().getDecorView(), row));
        TestBank.waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        DialogFragment preview = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG);
        View sheet = preview.getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(sheet, "40702.810.3.00000000888"));
        assertEquals(true, shows(sheet, "-1 200,50 ₽"));
        // and in its edit form
        TestBank.tap(TestBank.findText(sheet, "Edit"));
        PaymentFormActivity edit = paymentForm(TestBank.started(list, PaymentFormActivity.class));
        assertEquals("1 200,50", shown(edit, "Amount").getEditText().getText().toString());
        assertEquals("40702.810.3.00000000888", shown(edit, "ReceiverAccount").getEditText().getText().toString());
    }

    /** A utility payment: the ground's ZHKU form (personal account, pay period picked) builds the ground the saved order takes. */
    @Test
    public void utilityPaymentGroundIsBuiltAndSaved() {
        PaymentFormActivity form = newPayment(signedIn());
        fill(form, "Receiver", "ТСЖ «Тестовая 5»", "ReceiverINN", "7700000555", "ReceiverAccount", "40703810300000000555",
                "ReceiverBIC", "044525000", "Amount", "3100.00", "Ground", "Оплата ЖКУ. НДС не облагается");
        // the form's loading (the receiver looked up by the INN) over, as the user sees it
        TestBank.waitUntil(() -> "Оплата ЖКУ. НДС не облагается".equals(value(form, "Ground")) && ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && dialog.getOwnerActivity() == form));
        TestBank.tap(shown(form, "Ground").findViewById(ResourceIds.button));
        Intent intent = TestBank.started(form, ZHKUPaymentFormActivity.class);
        ZHKUPaymentFormActivity zhku = Robolectric.buildActivity(ZHKUPaymentFormActivity.class, intent).setup().get();
        TestBank.type(shown(zhku, "CommonPersonalAccount").getEditText(), "12АБ345678");
        TestBank.tap(shown(zhku, "PayPeriod").findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> zhku.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog)
                ((DialogFragment) zhku.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        picker.updateDate(2026, 10, 15);
        TestBank.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        TestBank.waitUntil(() -> shows(zhku.getWindow().getDecorView(), "11.2026"));
        TestBank.tap(zhku.findViewById(ResourceIds.buildGroundBtn));
        TestBank.tap(zhku.findViewById(ResourceIds.main_action));
        shadowOf(form).receiveResult(intent, shadowOf(zhku).getResultCode(), shadowOf(zhku).getResultIntent());
        String ground = "ЕЛС12АБ345678;11.2026///Оплата ЖКУ. НДС не облагается";
        assertEquals(ground, value(form, "Ground"));
        savePayment(form);
        assertEquals(ground, TestBank.server.getSavedField("PaymentOrder", "Ground"));
    }

    /** Opens My documents from the menu and the preview of the document of the row. */
    static View preview(MainScreenActivity screen, String row) {
        ContainerActivity list = menuScreen(screen, "My documents");
        scrollTo(list, row);
        TestBank.tapRow(TestBank.listText(list.getWindow().getDecorView(), row));
        TestBank.waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        return ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG))
                .getDialog().getWindow().getDecorView();
    }

    /** The activity whose sheet (preview) the view is. */
    static android.app.Activity sheetActivity(View sheet) {
        return (android.app.Activity) ((android.view.ContextThemeWrapper) sheet.getContext()).getBaseContext();
    }

    /** Taps the preview's action and runs the scenario it starts until its result shows; returns that activity. */
    static ActivityController<ActionFormActivity> previewAction(View sheet, String action) {
        TestBank.waitUntil(() -> shows(sheet, action));
        TestBank.tap(TestBank.findText(sheet, action));
        return scenario(sheetActivity(sheet));
    }

    @Test
    public void paymentSignedOnceItsSigningIsConfirmedWithTheToken() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class, LoginTest.signInPetrov()).setup().get();
        MainPageTest.chooseCustomer(main, "ИП Петров П. П.");
        String signInCode = TestBank.server.getLastCode("petrov");
        ActivityController<ActionFormActivity> scenario = previewAction(preview(main, "Оплата по счёту 21. НДС не облагается"), "Sign");
        TestBank.waitUntil(() -> dialogShows("Токен 00012345"));
        TestBank.whileCodeLives(() -> {
            TestBank.tap(dialogText("Токен 00012345"));
            // the confirmation's step names the token whose code the bank asks for
            TestBank.waitUntil(() -> codeField(scenario) != null && !signInCode.equals(TestBank.server.getLastCode("petrov")));
            assertTrue(shows(scenario.get().getWindow().getDecorView(), "Device: 00012345"));
            String confirmCode = TestBank.server.getLastCode("petrov");
            TestBank.type(codeField(scenario), confirmCode);

            // then signed with the code his signing key gets
            TestBank.waitUntil(() -> !confirmCode.equals(TestBank.server.getLastCode("petrov")) && codeField(scenario) != null
                    && !shows(scenario.get().getWindow().getDecorView(), "Device: 00012345"));
            TestBank.type(codeField(scenario), TestBank.server.getLastCode("petrov"));
        });
        TestBank.waitUntil(() -> dialogShows("Sign result ok: Payment order"));
        assertEquals(42, TestBank.server.getDocumentStatus("PaymentOrder", "Ground", "Оплата по счёту 21. НДС не облагается"));
    }

    @Test
    public void savedPaymentIsSignedWithAnSmsCodeAndSent() {
        MainScreenActivity screen = signedIn();
        String row = "Оплата поставки по договору 12. НДС не облагается";
        ActivityController<ActionFormActivity> scenario = previewAction(preview(screen, row), "Sign");
        TestBank.waitUntil(() -> dialogShows("SMS на +7 *** ***-00-01"));
        String before = TestBank.server.getLastCode("ivanov");
        TestBank.whileCodeLives(() -> {
            TestBank.tap(dialogText("SMS на +7 *** ***-00-01"));
            TestBank.waitUntil(() -> codeField(scenario) != null && newCode(before) != null);
            String code = newCode(before);
            android.widget.EditText input = codeField(scenario);
            // a wrong code first: the bank counts the attempts left
            TestBank.type(input, wrongCode(code));
            TestBank.waitUntil(() -> dialogShows("Error wrong verification code: 2"));
            TestBank.tap(dialogText("Dialog OK"));
            TestBank.type(input, code);
        });
        TestBank.waitUntil(() -> dialogShows("Sign result ok: Payment order"));
        closeScenario(scenario);

        // the list read again shows it signed; it is sent from there
        View sheet = preview(screen, row);
        TestBank.waitUntil(() -> shows(sheet, "Status 42: payment order"));
        ActivityController<ActionFormActivity> send = previewAction(sheet, "Send");
        TestBank.waitUntil(() -> dialogShows("Send result ok: Payment order"));
        closeScenario(send);
        // with the bank until its day ends: it can be revoked
        View sent = preview(screen, row);
        TestBank.waitUntil(() -> shows(sent, "Status 6: payment order"));
        assertTrue(shows(sent, "Revoke"));
        // the bank executes it as its day ends (the next sign-in): its print form shows the image the bank draws of it
        View executed = preview(signedIn(), row);
        TestBank.waitUntil(() -> shows(executed, "Status 12: payment order"));
        assertFalse(shows(executed, "Revoke"));
        assertPrintFormShown(previewAction(executed, "Print form"));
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
        MainScreenActivity screen = signedIn();
        TestBank.waitUntil(() -> shows(screen.getWindow().getDecorView(), "15 000,00"));
        ContainerActivity transfers = AccountsTest.openFromSheet(screen, "15 000,00", ResourceIds.item_payments, ActivityScreen.CUR_TRANSFERS);
        TestBank.waitUntil(() -> TestBank.listText(transfers.getWindow().getDecorView(), "Global Trade LLC") != null);
        TestBank.tapRow(TestBank.listText(transfers.getWindow().getDecorView(), "Global Trade LLC"));
        TestBank.waitUntil(() -> transfers.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        View sheet = ((DialogFragment) transfers.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG))
                .getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(sheet, "Print form") && transfers.getSupportFragmentManager().findFragmentByTag("ProgressFragment_TAG") == null);
        assertFalse(shows(sheet, "Copy"));
        assertPrintFormShown(previewAction(sheet, "Print form"));
    }

    /** A draft signed with the token key: the bank checks the key the app makes of the typed code, then its signature. */
    @Test
    public void savedPaymentIsSignedWithTheTokenKey() {
        String before = TestBank.server.getLastCode("ivanov");
        ActivityController<ActionFormActivity> scenario = previewAction(preview(signedIn(), "Оплата по счёту 31. НДС не облагается"), "Sign");
        TestBank.waitUntil(() -> dialogShows("Токен 00054321"));
        // the code the token's key gets (a new one)
        TestBank.typeCode(() -> TestBank.tap(dialogText("Токен 00054321")), () -> scenario.get().findViewById(ResourceIds.code),
                () -> newCode(before));
        TestBank.waitUntil(() -> dialogShows("Sign result ok: Payment order"));
        assertEquals(42, TestBank.server.getDocumentStatus("PaymentOrder", "Ground", "Оплата по счёту 31. НДС не облагается"));
    }

    /** Two drafts chosen in the account's payments (the toolbar's selection mode) are signed and sent with one SMS code. */
    @Test
    public void chosenPaymentsAreSignedAtOnce() {
        MainScreenActivity screen = signedIn();
        ContainerActivity payments = chooseInPayments(screen, "DRAFTS", "SIGN_AND_SEND", "ООО «Альфа»", "ООО «Бета»");
        ActivityController<ActionFormActivity> scenario = scenario(payments);
        signWithSms(scenario);
        // both signed and sent with the one code
        TestBank.waitUntil(() -> dialogShows("Multi sign success message: 2Multi send success message: 2"));
        scenario.pause().stop().destroy();
        for (String row : new String[]{"Оплата аренды склада за июль. НДС не облагается", "Оплата услуг связи за июль. НДС не облагается"}) {
            View sheet = preview(screen, row);
            TestBank.waitUntil(() -> shows(sheet, "Status 6: payment order"));
        }
    }

    /**
     * Opens the account's payments narrowed by the filter to the category, chooses the rows in the toolbar's
     * selection mode and taps the action of the chosen ones.
     */
    private static ContainerActivity chooseInPayments(MainScreenActivity screen, String category, String action, String... rows) {
        return chooseAndAct(filteredPayments(screen, "Category", app.format.DocumentHelper.getDocStatusTitle(screen, category), category),
                action, rows);
    }

    /** Opens the account's payments and narrows them by the filter's field of the name to the row of the text (its value). */
    private static ContainerActivity filteredPayments(MainScreenActivity screen, String name, String text, String value) {
        ContainerActivity payments = payments(screen);
        View root = payments.getWindow().getDecorView();
        TestBank.tap(payments.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> field(root, name) != null && field(root, name).isShown());
        FormFieldWidget field = field(root, name);
        TestBank.tap(field.findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> dialogShows(text));
        TestBank.tapRow(dialogText(text));
        TestBank.waitUntil(() -> value.equals(field.getFormField().getSystemValue()));
        TestBank.tap(payments.findViewById(ResourceIds.main_action));
        return payments;
    }

    /** The account's payments narrowed by the filter to a status show the orders of that status alone. */
    @Test
    public void paymentsAreFilteredByStatus() {
        ContainerActivity payments = filteredPayments(signedIn(), "Status", app.format.StatusUtils.statusLabel(12, "PaymentOrder"), "12");
        View root = payments.getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(root, "ООО «Василёк»") && shows(root, "ООО «Канцторг»"));
        assertNull(TestBank.listText(root, "ООО «Альфа»"));
    }

    /** Once the list shows the rows, chooses them in the toolbar's selection mode and taps the action of the chosen ones. */
    static ContainerActivity chooseAndAct(ContainerActivity list, String action, String... rows) {
        View root = list.getWindow().getDecorView();
        TestBank.waitUntil(() -> java.util.Arrays.stream(rows).allMatch(row -> TestBank.listText(root, row) != null));
        TestBank.waitUntil(() -> list.findViewById(ResourceIds.optional_action) != null && list.findViewById(ResourceIds.optional_action).isShown());
        TestBank.tap(list.findViewById(ResourceIds.optional_action));
        TestBank.waitUntil(() -> list.findViewById(ResourceIds.btn_cancel).isShown());
        for (int i = 0; i < rows.length; i++) {
            TestBank.tapRow(TestBank.listText(root, rows[i]));
            String chosen = String.valueOf(i + 1);
            TestBank.waitUntil(() -> chosen.equals(((android.widget.TextView) list.findViewById(ResourceIds.counter)).getText().toString()));
        }
        TestBank.tap(list.findViewById(ResourceIds.selection_actions_button).findViewById(ResourceIds.button));
        String label = new DocumentAction(action).toString();
        TestBank.waitUntil(() -> dialogShows(label));
        TestBank.tap(dialogText(label));
        return list;
    }

    /** The payments of the account ivanov's first card shows, from its sheet. */
    private static ContainerActivity payments(MainScreenActivity screen) {
        String card = "Расчётный 40702.810.0.00000000001";
        TestBank.waitUntil(() -> shows(screen.getWindow().getDecorView(), card));
        return AccountsTest.openFromSheet(screen, card, ResourceIds.item_payments, ActivityScreen.PAYMENTS);
    }

    /** The account's payments filtered by the amount, from 3 000 to 5 000: only the orders in that range are listed. */
    @Test
    public void paymentsFilteredByTheAmount() {
        ContainerActivity payments = payments(signedIn());
        View root = payments.getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(root, "ООО «Василёк»"));
        TestBank.tap(payments.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> field(root, "MinAmount") != null && field(root, "MinAmount").isShown());
        TestBank.type(field(root, "MinAmount").getEditText(), "3000");
        TestBank.type(field(root, "MaxAmount").getEditText(), "5000");
        TestBank.tap(payments.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> shows(root, "ООО «Альфа»") && shows(root, "ООО «Бета»") && !shows(root, "ООО «Василёк»"));
        assertFalse(shows(root, "ООО «Дельта»") || shows(root, "ООО «Сигма»") || shows(root, "ООО «Канцторг»"));
    }

    /** Two signed orders chosen in the account's payments (category New) are sent at once. */
    @Test
    public void chosenSignedPaymentsAreSentAtOnce() {
        ActivityController<ActionFormActivity> scenario = scenario(chooseInPayments(signedIn(), "NEW", "SEND", "ООО «Гамма»", "ООО «Дельта»"));
        TestBank.waitUntil(() -> dialogShows("Multi send success message: 2"));
        closeScenario(scenario);
        assertEquals(6, TestBank.server.getDocumentStatus("PaymentOrder", "Receiver", "ООО «Гамма»"));
        assertEquals(6, TestBank.server.getDocumentStatus("PaymentOrder", "Receiver", "ООО «Дельта»"));
    }

    /** A code of the same length that is not the code. */
    private static String wrongCode(String code) {
        return code.replaceAll("\\d", "1").equals(code) ? code.replaceAll("\\d", "2") : code.replaceAll("\\d", "1");
    }

    /** The code the bank sent ivanov since the one given, or null while there is none. */
    private static String newCode(String before) {
        String code = TestBank.server.getLastCode("ivanov");
        return java.util.Objects.equals(before, code) ? null : code;
    }

    /** The scenario's code field once it is drawn, or null. */
    private static android.widget.EditText codeField(ActivityController<ActionFormActivity> scenario) {
        android.widget.EditText code = scenario.get().findViewById(ResourceIds.code);
        return code != null && code.getWidth() > 0 ? code : null;
    }

    /** Whether a shown dialog shows the text. */
    static boolean dialogShows(String text) {
        return dialogText(text) != null;
    }

    /** The view of a shown dialog that shows the text (the latest such dialog), or null. */
    static View dialogText(String text) {
        java.util.List<android.app.Dialog> dialogs = new java.util.ArrayList<>(ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        for (android.app.Dialog dialog : dialogs) {
            View view = dialog.isShowing() ? TestBank.findText(dialog.getWindow().getDecorView(), text) : null;
            if (view != null && view.isShown() && view.getWidth() > 0) {
                return view;
            }
        }
        return null;
    }

    /** Opens the screen of the main menu's item (Menu in the bottom menu, then the item). */
    static ContainerActivity menuScreen(MainScreenActivity screen, String item) {
        menuRow(screen, item);
        return Robolectric.buildActivity(ContainerActivity.class, TestBank.started(screen, ContainerActivity.class)).setup().get();
    }

    /**
     * Taps the item's row in the bottom menu's Menu, its list scrolled to it; from a section the
     * Menu opened in its place, the main page first, as Back does.
     */
    static void menuRow(MainScreenActivity screen, String item) {
        View root = screen.getWindow().getDecorView();
        java.util.function.BooleanSupplier menu = () -> screen.getSupportFragmentManager()
                .findFragmentById(ResourceIds.content) instanceof com.valritix.mbcphone.fragments.MenuFragment;
        if (!menu.getAsBoolean()) {
            bottomMenu(screen, 0, () -> true);
        }
        bottomMenu(screen, -1, () -> menu.getAsBoolean() && TestBank.listText(root, item) != null);
        TestBank.tapRow(TestBank.listText(root, item));
    }

    /** Chooses the SMS key in the scenario's key list and types the code the bank sent. */
    static void signWithSms(ActivityController<ActionFormActivity> scenario) {
        TestBank.waitUntil(() -> dialogShows("SMS на +7 *** ***-00-01"));
        String before = TestBank.server.getLastCode("ivanov");
        TestBank.typeCode(() -> TestBank.tap(dialogText("SMS на +7 *** ***-00-01")), () -> scenario.get().findViewById(ResourceIds.code),
                () -> newCode(before));
    }

    /** A sent payment's Revoke makes a revoke request naming it; signed and sent, the bank revokes the payment. */
    @Test
    public void sentPaymentIsRevoked() {
        MainScreenActivity screen = signedIn();
        String row = "Оплата рекламы за август. НДС не облагается";
        View sheet = preview(screen, row);
        TestBank.waitUntil(() -> shows(sheet, "Revoke"));
        TestBank.tap(TestBank.findText(sheet, "Revoke"));
        android.app.Activity list = sheetActivity(sheet);
        CancellationRequestFormActivity form = Robolectric.buildActivity(CancellationRequestFormActivity.class,
                TestBank.started(list, CancellationRequestFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> field(form.getWindow().getDecorView(), "CancelDocAmount") != null);
        chooseAction(form, "SIGN_AND_SEND");
        ActivityController<ActionFormActivity> scenario = scenario(form);
        signWithSms(scenario);
        TestBank.waitUntil(() -> dialogShows("Sign result ok: Cancellation request"));
        scenario.pause().stop().destroy();
        TestBank.waitUntil(() -> shows(preview(screen, row), "Status 17: payment order"));
    }

    /** The bank's offer is listed among the incoming documents of My documents and opens in its preview. */
    @Test
    public void documentFromTheBankIsListedAndOpened() {
        ContainerActivity list = menuScreen(signedIn(), "My documents");
        View root = list.getWindow().getDecorView();
        String row = "Дополнительное соглашение о тарифах";
        TestBank.waitUntil(() -> {
            android.widget.RadioButton incoming = list.findViewById(ResourceIds.btn_one);
            if (incoming != null && !incoming.isChecked()) {
                TestBank.tap(incoming);
            }
            return shows(root, row);
        });
        TestBank.tapRow(TestBank.listText(root, row));
        TestBank.waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        DialogFragment preview = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG);
        TestBank.waitUntil(() -> shows(preview.getDialog().getWindow().getDecorView(), "Банк предлагает перейти на тарифный план «Бизнес плюс».")
                && shows(preview.getDialog().getWindow().getDecorView(), "Accept"));
    }

    /** Adds a goods line on the invoice's goods form: name, units, price and quantity typed, then Save. */
    private static void addGoods(InvoiceFormActivity invoice, String name, String units, String price, String quantity) {
        ActivityController<InvoiceGoodsFormActivity> goods = goodsLine(invoice);
        Intent intent = goods.get().getIntent();
        String[][] values = {{"Name", name}, {"Units", units}, {"Price", price}, {"Amount", quantity}};
        for (String[] value : values) {
            TestBank.type(shown(goods.get(), value[0]).getEditText(), value[1]);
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
        MainScreenActivity screen = signedIn();
        for (int button : new int[]{ResourceIds.btn_new_bill, ResourceIds.btn_new_act_of_acceptance}) {
            saveWithTwoGoodsLines(SbpTest.newDocumentCard(screen), button);
        }
    }

    /** Taps Add on the invoice's goods list and opens the goods line form it starts, its fields drawn. */
    private static ActivityController<InvoiceGoodsFormActivity> goodsLine(InvoiceFormActivity invoice) {
        TestBank.tap(shown(invoice, "Products").findViewById(ResourceIds.add_invoice_goods_layout));
        Intent intent = shadowOf(invoice).getNextStartedActivityForResult().intent;
        ActivityController<InvoiceGoodsFormActivity> goods = Robolectric.buildActivity(InvoiceGoodsFormActivity.class, intent).setup();
        TestBank.waitUntil(() -> field(goods.get().getWindow().getDecorView(), "Price") != null);
        return goods;
    }

    /** Taps the new-document card's button and opens the invoice form it starts, its fields drawn. */
    private static InvoiceFormActivity newInvoice(ContainerActivity chooser, int button) {
        TestBank.tap(chooser.findViewById(button));
        InvoiceFormActivity invoice = Robolectric.buildActivity(InvoiceFormActivity.class, TestBank.started(chooser, InvoiceFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> field(invoice.getWindow().getDecorView(), "DocumentNumber") != null);
        return invoice;
    }

    private static void saveWithTwoGoodsLines(ContainerActivity chooser, int button) {
        InvoiceFormActivity invoice = newInvoice(chooser, button);
        TestBank.type(shown(invoice, "PayerName").getEditText(), "ООО «Василёк»");
        addGoods(invoice, "Консультация", "час", "1500", "4");
        addGoods(invoice, "Отчёт", "шт", "2500", "1");
        assertEquals("8 500,00", shown(invoice, "DocSum").getEditText().getText().toString());
        chooseAction(invoice, "SAVE");
        ActivityController<ActionFormActivity> scenario = scenario(invoice);
        // the bank checks the total against the two lines' sums
        TestBank.waitUntil(() -> dialogShows("Document saved"));
        closeScenario(scenario);
    }

    /** The goods line's name picker (the customer's goods dictionary): an item added, then edited, from there, and picked. */
    @Test
    public void goodsItemIsAddedAndEditedFromTheGoodsLine() {
        InvoiceGoodsFormActivity goods = goodsLine(newInvoice(SbpTest.newDocumentCard(signedIn()), ResourceIds.btn_new_bill)).get();
        TestBank.tap(shown(goods, "Name").findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> dialogShows("Консультация"));
        View dictionary = ((DialogFragment) goods.getSupportFragmentManager().findFragmentByTag("DictionaryDialog")).getDialog().getWindow().getDecorView();
        TestBank.tap(dictionary.findViewById(ResourceIds.add_dict_item_btn));
        Intent add = TestBank.started(goods, DictionaryItemFormActivity.class);
        saveGoodsItem(goods, add, "Аудит", "3000");
        TestBank.waitUntil(() -> dialogShows("Аудит"));
        // the new item's row offers its edit: the price changed
        View row = dialogText("Аудит");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        TestBank.tap(row.findViewById(ResourceIds.edit_btn_layout));
        saveGoodsItem(goods, TestBank.started(goods, DictionaryItemFormActivity.class), "Аудит", "3500");
        TestBank.waitUntil(() -> dialogShows("Goods description: 3 500,00, ₽, 22"));
        // picked, it fills the goods line
        TestBank.tapRow(dialogText("Аудит"));
        TestBank.waitUntil(() -> "Аудит".equals(shown(goods, "Name").getFormField().getValue()));
        assertEquals("3 500,00", shown(goods, "Price").getEditText().getText().toString());
    }

    /** Types the name, units and price into the goods item form of the intent, saves it and hands its result back. */
    private static void saveGoodsItem(InvoiceGoodsFormActivity goods, Intent intent, String name, String price) {
        ActivityController<DictionaryItemFormActivity> item =
                Robolectric.buildActivity(DictionaryItemFormActivity.class, intent).setup();
        TestBank.waitUntil(() -> field(item.get().getWindow().getDecorView(), "Price") != null);
        TestBank.type(shown(item.get(), "Name").getEditText(), name);
        TestBank.type(shown(item.get(), "Units").getEditText(), "час");
        TestBank.type(shown(item.get(), "Price").getEditText(), "");
        TestBank.type(shown(item.get(), "Price").getEditText(), price);
        TestBank.tap(item.get().findViewById(ResourceIds.saveButton));
        TestBank.waitUntil(() -> dialogShows("Data are successfully saved"));
        TestBank.tap(dialogText("Dialog OK"));
        TestBank.waitUntil(() -> item.get().isFinishing());
        shadowOf(goods).receiveResult(intent, shadowOf(item.get()).getResultCode(), shadowOf(item.get()).getResultIntent());
        item.pause().stop().destroy();
    }

    /** A paid order of the statement is kept as a template under the typed name, which the templates list shows. */
    @Test
    public void statementOperationIsSavedAsATemplate() {
        MainScreenActivity screen = signedIn();
        TestBank.waitUntil(() -> shows(screen.getWindow().getDecorView(), "Расчётный 40702.810.0.00000000001"));
        ContainerActivity statement = AccountsTest.statement(screen);
        TestBank.tapRow(TestBank.listText(statement.getWindow().getDecorView(), "ООО «Канцторг»"));
        TestBank.waitUntil(() -> statement.getSupportFragmentManager().findFragmentByTag(StatementDocBottomFragment.TAG) != null);
        View sheet = ((DialogFragment) statement.getSupportFragmentManager().findFragmentByTag(StatementDocBottomFragment.TAG))
                .getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> sheet.findViewById(ResourceIds.item_action_one).isShown());
        TestBank.tap(sheet.findViewById(ResourceIds.item_action_one));
        TestBank.waitUntil(() -> dialogShows("Dialog enter template name"));
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        TestBank.type(name.findViewById(ResourceIds.inputText), "Канцтовары");
        TestBank.tap(name.getButton(DialogInterface.BUTTON_POSITIVE));
        TestBank.waitUntil(() -> dialogShows("Save template result ok"));
        ContainerActivity templates = menuScreen(screen, "Templates");
        // a payment made from it takes the receiver and its bank
        TestBank.tap(templateSheet(templates, "Канцтовары").getDialog().findViewById(ResourceIds.item_action_create));
        PaymentFormActivity form = paymentForm(TestBank.started(templates, PaymentFormActivity.class));
        assertEquals("ООО «Канцторг»", value(form, "Receiver"));
        assertEquals("ПАО Сбербанк", value(form, "ReceiverBankName"));
    }

    /** Pay by QR: the scanner's decoded code goes to the bank, whose order opens filled and is saved. */
    @Test
    public void paymentByQrCodeIsFilledAndSaved() {
        MainScreenActivity screen = signedIn();
        bottomMenu(screen, 2, () -> screen.findViewById(ResourceIds.btn_qr_pay) != null);
        // the system creates the manifest's providers at the process start; Robolectric only when asked
        Robolectric.setupContentProvider(com.google.mlkit.common.internal.MlKitInitProvider.class);
        TestBank.tap(screen.findViewById(ResourceIds.btn_qr_pay));
        QrScannerActivity scanner = Robolectric.buildActivity(QrScannerActivity.class,
                TestBank.started(screen, QrScannerActivity.class)).setup().get();
        ((QrScanCallback) scanner.getFormController()).onScanSuccess("ST00012|Name=ООО «Лотос»|PersonalAcc=40702810900000000777"
                + "|BankName=АО «Тестовый банк»|BIC=044500001|CorrespAcc=30101810000000000001|PayeeINN=7700000777"
                + "|Purpose=Оплата по счёту 77. В т.ч. НДС 22%|Sum=350075");
        TestBank.waitUntil(() -> dialogShows("Qr scanner OK"));
        TestBank.tap(dialogText("Dialog OK"));
        PaymentFormActivity form = paymentForm(TestBank.started(scanner, PaymentFormActivity.class));
        assertEquals("ООО «Лотос»", value(form, "Receiver"));
        savePayment(form);
        assertEquals("40702810900000000777", TestBank.server.getSavedField("PaymentOrder", "ReceiverAccount"));
        assertEquals("3500.75", TestBank.server.getSavedField("PaymentOrder", "Amount"));
        assertEquals("631.28", TestBank.server.getSavedField("PaymentOrder", "NDS"));
    }

    /**
     * Pay by photo: the invoice's picture handed back by the device's gallery (a file the app's FileProvider
     * serves), shown on the photo screen, whose Send the user taps; returns that screen.
     */
    private static PaymentFormActivity photoSent(MainScreenActivity screen, java.awt.image.BufferedImage invoice) throws Exception {
        bottomMenu(screen, 2, () -> screen.findViewById(ResourceIds.btn_photo) != null);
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

    /** The invoice's payment QR code on its picture is read by the bank: the order opens with its receiver and is saved. */
    @Test
    public void paymentByInvoicePhotoIsFilledAndSaved() throws Exception {
        MainScreenActivity screen = signedIn();
        PaymentFormActivity photo = photoSent(screen, invoiceWithQr("ST00012|Name=ООО «Ромашка»|PersonalAcc=40702810500000000555"
                + "|BankName=ПАО Сбербанк|BIC=044525000|CorrespAcc=30101810400000000225|PayeeINN=7700000555|KPP=770001001"
                + "|Purpose=Оплата по счёту 55. В т.ч. НДС 22%|Sum=244000"));
        TestBank.waitUntil(() -> dialogShows("Message document recognized check data"));
        TestBank.tap(dialogText("Dialog OK"));
        PaymentFormActivity form = paymentForm(TestBank.started(photo, PaymentFormActivity.class));
        assertEquals("ООО «Ромашка»", value(form, "Receiver"));
        enter(form, "Ground", "Оплата по счёту 55. В т.ч. НДС 22% 440.00");
        savePayment(form);
        assertEquals("40702810500000000555", TestBank.server.getSavedField("PaymentOrder", "ReceiverAccount"));
        assertEquals("2440.0", TestBank.server.getSavedField("PaymentOrder", "Amount"));
    }

    /** A picture with no payment code on it: the bank's refusal shows. */
    @Test
    public void invoicePhotoWithoutRequisitesIsRefused() throws Exception {
        photoSent(signedIn(), new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB));
        TestBank.waitUntil(() -> dialogShows("На снимке не распознаны реквизиты счёта"));
    }
}
