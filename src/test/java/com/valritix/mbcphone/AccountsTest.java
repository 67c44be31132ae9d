package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CurConversionFormActivity;
import com.valritix.mbcphone.activities.CurDealFormActivity;
import com.valritix.mbcphone.activities.DictionaryActivity;
import com.valritix.mbcphone.activities.ExportActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.activities.StatementDistributionFormActivity;
import com.valritix.mbcphone.dialogs.WarningFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.StatementDocBottomFragment;
import com.valritix.mbcphone.widget.fields.AccountFieldWidget;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.resources.ResourceIds;

/**
 * The account and currency jobs against the server's account data: the account's action sheet
 * and the screens it opens (ContainerActivity with the account), rates, currency documents.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @BeforeClass
    public static void up() throws Exception {
        TestBank.start();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    private static MainScreenActivity mainScreen() {
        return signedIn().get();
    }

    /** Signs in as mainScreen does; returns the main screen's controller. */
    private static ActivityController<MainScreenActivity> signedIn() {
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).setup();
        MainScreenActivity screen = main.get();
        TestBank.waitUntil(() -> TestBank.shows(screen.getWindow().getDecorView(), "1 250 000,50"));
        TestBank.closeSignInMessages(screen);
        return main;
    }

    /** Signs in and opens the screen the item of the rouble account's sheet starts. */
    private static ContainerActivity fromSheet(int item, ActivityScreen target) {
        return TestBank.openFromSheet(mainScreen(), "Расчётный 40702.810.0.00000000001", item, target);
    }

    @Test
    public void renameKeepsTheNewNameOnTheServer() {
        ActivityController<MainScreenActivity> first = signedIn();
        MainScreenActivity screen = first.get();
        DialogFragment sheet = TestBank.accountSheet(screen, "Текущий валютный 40702.840.0.00000000002");
        TestBank.tap(sheet.getDialog().findViewById(ResourceIds.item_edit));

        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        TestBank.type(input.findViewById(ResourceIds.inputText), "Долларовый");
        TestBank.tap(input.getButton(DialogInterface.BUTTON_POSITIVE));
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != input
                && ShadowDialog.getLatestDialog().findViewById(ResourceIds.action_button) != null);
        TestBank.tap(ShadowDialog.getLatestDialog().findViewById(ResourceIds.action_button));
        TestBank.waitUntil(() -> TestBank.shows(screen.getWindow().getDecorView(), "Долларовый"));

        // a new sign-in reads the accounts from the server again; the screen of the session before it
        // is gone, as the log-off (or the app closed) leaves no screen of it running
        first.pause().stop().destroy();
        MainScreenActivity again = mainScreen();
        assertEquals(true, TestBank.shows(again.getWindow().getDecorView(), "Долларовый"));
    }

    @Test
    public void statementShowsTheOperationsOfTheMonth() {
        MainScreenActivity screen = mainScreen();
        ContainerActivity statement = TestBank.openFromSheet(screen, "Расчётный 40702.810.0.00000000001",
                ResourceIds.item_statement, ActivityScreen.STATEMENT);
        View root = statement.getWindow().getDecorView();
        TestBank.waitUntilShown(statement, "ООО «Василёк»", "Оплата канцтоваров по счёту № 204. В т.ч. НДС 20%");
        assertTrue(TestBank.shows(root, "Incoming balance"));
        assertTrue(!((View) TestBank.listText(root, "ООО «Василёк»").getParent()).findViewById(ResourceIds.image).isShown());
        // the bank's fee of 40 days ago is out of the default month
        assertNull(TestBank.listText(root, "АО «Тестовый банк»"));
        // a tap on an operation shows its details
        TestBank.tapRow(TestBank.listText(root, "ООО «Канцторг»"));
        TestBank.waitUntil(() -> statement.getSupportFragmentManager().findFragmentByTag(StatementDocBottomFragment.TAG) != null);
        DialogFragment details = (DialogFragment) statement.getSupportFragmentManager().findFragmentByTag(StatementDocBottomFragment.TAG);
        View sheet = details.getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(sheet, "7700000020") && TestBank.shows(sheet, "40702810000000000020"));
    }

    /** Taps the paid order to ООО «Канцторг» in the statement, then the action of its sheet. */
    private static void tapOperationAction(ContainerActivity statement, String action) {
        TestBank.tapRow(TestBank.listText(statement.getWindow().getDecorView(), "ООО «Канцторг»"));
        TestBank.waitUntil(() -> statement.getSupportFragmentManager().findFragmentByTag(StatementDocBottomFragment.TAG) != null);
        View sheet = ((DialogFragment) statement.getSupportFragmentManager().findFragmentByTag(StatementDocBottomFragment.TAG))
                .getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(sheet, action));
        TestBank.tap(TestBank.findText(sheet, action));
    }

    @Test
    public void repeatOfAPaidOrderOpensItFilled() {
        ContainerActivity statement = TestBank.roubleAccountStatement(mainScreen());
        tapOperationAction(statement, "Repeat payment action");

        PaymentFormActivity form = Robolectric.buildActivity(PaymentFormActivity.class,
                TestBank.started(statement, PaymentFormActivity.class)).setup().get();
        // the bank's payment order behind the operation fills the new one
        TestBank.waitUntil(() -> TestBank.shows(form.getWindow().getDecorView(), "ООО «Канцторг»"));
        assertEquals(true, TestBank.shows(form.getWindow().getDecorView(), "48 500,00"));
        assertEquals(true, TestBank.shows(form.getWindow().getDecorView(), "Оплата канцтоваров по счёту № 204. В т.ч. НДС 20%"));
    }

    /** An operation's Send receipt in PDF: the bank's print of the operation is saved and opened. */
    @Test
    public void receiptOfAnOperationIsOpened() throws Exception {
        ContainerActivity statement = TestBank.roubleAccountStatement(mainScreen());
        tapOperationAction(statement, "Send receipt");
        // PDF of the formats' sheet, tapped as a finger does
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestBank.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "PDF"));
        TestBank.tap(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "PDF"));
        String print = TestBank.openedPdfText(statement);
        assertTrue(print, print.contains("Payment order") && print.contains("-48500.00")
                && print.contains("7700000020") && print.contains("Оплата канцтоваров по счёту № 204"));
    }

    /** The statement's download (the bank's Statement setting download 1): the PDF of the month is saved and opened. */
    @Test
    public void statementDownloadOpensItsFile() throws Exception {
        ContainerActivity statement = TestBank.roubleAccountStatement(mainScreen());
        TestBank.tap(TestBank.findText(statement.getWindow().getDecorView(), "Statement download"));
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class,
                TestBank.started(statement, ExportActivity.class)).setup().get();
        TestBank.tap(export.findViewById(ResourceIds.exportPDF));
        TestBank.tap(export.findViewById(ResourceIds.export_button));
        String print = TestBank.openedPdfText(export);
        assertTrue(print, print.contains("40702810000000000001") && print.contains("Оплата канцтоваров по счёту № 204")
                && !print.contains("АО «Тестовый банк»"));
    }

    /** The form's field value views (EditText of each shown field), in order. */
    private static void fieldValues(View view, List<View> out) {
        if (view.getId() == ResourceIds.fieldValue && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fieldValues(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Picks the choice in the dictionary sheet that the field's tap opens. */
    private static void choose(View form, View field, String choice) {
        TestBank.tap(field);
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && TestBank.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        TestBank.tapRow(TestBank.listText(sheet.getWindow().getDecorView(), choice));
        TestBank.waitUntil(() -> TestBank.shows(form, choice));
        assertTrue(!sheet.isShowing());
    }

    /** Adds a distribution from the list's button: address (none first, which the form reports), weekly, the format. */
    private static void addDistribution(ContainerActivity list, String email, String format) {
        TestBank.tap(list.findViewById(ResourceIds.actionsButton));
        Intent started = TestBank.started(list, StatementDistributionFormActivity.class);
        StatementDistributionFormActivity form = Robolectric.buildActivity(StatementDistributionFormActivity.class, started).setup().get();
        List<View> fields = new ArrayList<>();
        TestBank.waitUntil(() -> {
            fields.clear();
            fieldValues(form.getWindow().getDecorView(), fields);
            return fields.size() == 4;
        });
        // each field as it is shown: a choice draws the form again
        choose(form.getWindow().getDecorView(), TestBank.field(form, "ExportPeriod"), "Week");
        choose(form.getWindow().getDecorView(), TestBank.field(form, "ExportFormat"), format);
        if (email.isEmpty()) {
            TestBank.tap(form.findViewById(ResourceIds.save_button));
            TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Statement distribution empty email",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.messageText)).getText().toString());
            TestBank.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            email = "kassa@romashka.example";
        }
        fields.clear();
        fieldValues(form.getWindow().getDecorView(), fields);
        TestBank.type((EditText) fields.get(1), email);
        // a second later (the form ignores taps within a second)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestBank.tap(form.findViewById(ResourceIds.save_button));
        TestBank.waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag(WarningFragment.TAG) != null);
        assertEquals("Add statement distribution done", TestBank.dialogText(form, WarningFragment.TAG));
        TestBank.tap(((AlertDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag(WarningFragment.TAG)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE));
        TestBank.waitUntil(form::isFinishing);
        // the form's result goes back to the list, as the system hands it on
        shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), null);
    }

    @Test
    public void twoDistributionsAreMadeAndListed() {
        MainScreenActivity screen = mainScreen();
        ContainerActivity list = TestBank.openFromSheet(screen, "Расчётный 40702.810.0.00000000001",
                ResourceIds.item_statement_distribution, ActivityScreen.STATEMENT_DISTRIBUTION);
        TestBank.waitUntilShown(list, "buh@romashka.example");

        addDistribution(list, "", "1C");
        addDistribution(list, "director@romashka.example", "XLS");
        TestBank.waitUntilShown(list, "buh@romashka.example", "kassa@romashka.example", "director@romashka.example");
    }

    @Test
    public void requisitesOfTheCurrencyAccountNameTheReceiver() {
        // the dollar account's card by its rest (another test renames it)
        ContainerActivity requisites = TestBank.openFromSheet(mainScreen(), "15 000,00",
                ResourceIds.item_requisites, ActivityScreen.REQUISITES);
        TestBank.tap(requisites.findViewById(ResourceIds.main_action));
        Intent share = shadowOf(requisites).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Romashka LLC") && text.contains("40702840000000000002") && text.contains("TESTRUMM"));
    }

    @Test
    public void exchangeRatesBeforeSignIn() {
        AuthActivity auth = TestBank.openAuth();
        TestBank.tap(auth.findViewById(ResourceIds.ratesBtn));
        Intent intent = TestBank.started(auth, ContainerActivity.class);
        assertEquals(ActivityScreen.CURRENCY_RATES, intent.getSerializableExtra("TARGET_FRAGMENT"));
        ContainerActivity rates = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        TestBank.waitUntilShown(rates, "USD", "89,50", "92,10", "EUR", "97,20", "100,30");
        // the exchange is offered only to a signed-in user
        assertEquals(false, rates.findViewById(ResourceIds.exchangeButton).isShown());
    }

    @Test
    public void currencyTransfersOfTheAccount() {
        MainScreenActivity screen = mainScreen();
        ContainerActivity transfers = TestBank.openFromSheet(screen, "15 000,00",
                ResourceIds.item_payments, ActivityScreen.CUR_TRANSFERS);
        TestBank.waitUntilShown(transfers, "Global Trade LLC", "Prepayment for goods, contract 7/24", "-1 800,00 $");
        // asked for with the account; the filter's all accounts ask for the customer's accounts
        assertEquals(List.of("40702840000000000002"), TestBank.server.getListedAccounts("CurTransfer"));
        View root = transfers.getWindow().getDecorView();
        TestBank.tap(transfers.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(root, "account") != null && TestBank.fieldWidgetUnder(root, "account").isShown());
        TestBank.tap(TestBank.fieldWidgetUnder(root, "account").findViewById(ResourceIds.selectButton));
        TestBank.waitUntil(() -> TestBank.dialogShows("On all accounts"));
        TestBank.tapRow(TestBank.dialogView("On all accounts"));
        TestBank.waitUntil(() -> "0".equals(TestBank.fieldWidgetUnder(root, "account").getFormField().getSystemValue()));
        TestBank.tap(transfers.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> TestBank.server.getListedAccounts("CurTransfer").contains("40702810000000000001"));
        TestBank.waitUntilShown(transfers, "Global Trade LLC");
        TestBank.tapRow(TestBank.listText(transfers.getWindow().getDecorView(), "Global Trade LLC"));
        TestBank.waitUntil(() -> transfers.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        DialogFragment preview = (DialogFragment) transfers.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG);
        // the transfer in full: the beneficiary's bank, the loading over
        TestBank.waitUntil(() -> TestBank.shows(preview.getDialog().getWindow().getDecorView(), "NatWest Bank")
                && transfers.getSupportFragmentManager().findFragmentByTag("ProgressFragment_TAG") == null);
        // its deal opens in the deal's screen
        TestBank.tap(preview.getDialog().findViewById(ResourceIds.more));
        CurDealFormActivity deal = Robolectric.buildActivity(CurDealFormActivity.class,
                TestBank.started(transfers, CurDealFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.shows(deal.getWindow().getDecorView(), "Контракт 7/24 на поставку оборудования"));
    }

    @Test
    public void paymentsOfTheAccount() {
        ContainerActivity payments = fromSheet(ResourceIds.item_payments, ActivityScreen.PAYMENTS);
        TestBank.waitUntilShown(payments, "ООО «Василёк»");
    }

    /** Signs in and taps the main page's view of the id; builds the screen it starts. */
    private static ContainerActivity fromPage(int view) {
        return TestBank.openFromRow(mainScreen(), view, ContainerActivity.class).get();
    }

    @Test
    public void pushHistoryListsTheUsersNotifications() {
        ContainerActivity history = fromPage(ResourceIds.main_action);
        TestBank.waitUntilShown(history, "Поступление средств", "Зачисление 150 000,00 RUB от ООО «Василёк»");
    }

    @Test
    public void searchFindsOperationsAndTransfers() {
        ContainerActivity search = fromPage(ResourceIds.icon_search);
        TestBank.typeSearchQuery(search, "Global");
        // the operation of the statement and the currency transfer, each under its kind
        TestBank.waitUntilShown(search, "Payment for goods, invoice 15", "Prepayment for goods, contract 7/24");
    }

    @Test
    public void seizuresOfTheAccountsOpenFromThePage() {
        // the seizures block of all rouble accounts: their restricted amount
        ContainerActivity seizures = fromPage(ResourceIds.restriction_amount);
        TestBank.waitUntilShown(seizures, "ФССП России по г. Москве");
        // the row shows its texts and no mark of its own over them
        View row = (View) TestBank.listText(seizures.getWindow().getDecorView(), "ФССП России по г. Москве").getParent();
        assertTrue(!row.findViewById(ResourceIds.image).isShown());
    }

    @Test
    public void analyticsSumsTheTurnovers() {
        ContainerActivity analytics = fromSheet(ResourceIds.item_analytics, ActivityScreen.ANALYTICS);
        TestBank.waitUntilShown(analytics, "+470 000,00 ₽", "-60 500,00 ₽");
        // the Inflows tab: the month's payers under the chart of their shares, no payee among them
        TestBank.tap(TestBank.findText(analytics.getWindow().getDecorView(), "Inflows"));
        TestBank.waitUntilShown(analytics, "ООО «Василёк»");
        assertNull(TestBank.listText(analytics.getWindow().getDecorView(), "ООО «Канцторг»"));
        List<View> charts = new ArrayList<>();
        TestBank.collect(analytics.getWindow().getDecorView(), com.github.mikephil.charting.charts.PieChart.class, charts);
        assertTrue(charts.get(0).isShown() && charts.get(0).getHeight() > 0);
    }

    /**
     * Two conversion deals from the conversions' menu: accounts picked from the deal type's, the
     * amount to buy typed, the bank's rate asked (checkdata/rate) and its debit amount shown;
     * an emptied amount leaves Save disabled; each deal is saved with the rate and listed (no select item: nothing to pick).
     */
    @Test
    public void conversionDealsAreSavedWithTheBanksRate() {
        MainScreenActivity screen = mainScreen();
        TestBank.menuRow(screen, "Cur conversion title");
        for (String amount : new String[]{"100", "250"}) {
            TestBank.waitUntil(() -> TestBank.shows(screen.getWindow().getDecorView(), "Exchange currency"));
            TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), "Exchange currency"));
            CurConversionFormActivity form = Robolectric.buildActivity(CurConversionFormActivity.class,
                    TestBank.started(screen, CurConversionFormActivity.class)).setup().get();
            TestBank.waitUntil(() -> TestBank.shows(form.getWindow().getDecorView(), "Покупка и продажа валюты"));
            pickAccount(form, 0, "*0001");
            pickAccount(form, 1, "*0002");
            RecyclerView list = form.findViewById(ResourceIds.recyclerView);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            TestBank.waitUntil(() -> TestBank.field(form, "DocSum") != null);
            TestBank.waitUntilLoaded(form);
            TestBank.type(TestBank.field(form, "DocSum"), amount);
            String debit = "100".equals(amount) ? "9 210" : "23 025";
            TestBank.waitUntil(() -> TestBank.field(form, "AmountDebet").getText().toString().startsWith(debit));
            if ("250".equals(amount)) {
                TestBank.type(TestBank.field(form, "DocSum"), "");
                TestBank.waitUntil(() -> !form.findViewById(ResourceIds.actionsButton).isEnabled());
                TestBank.type(TestBank.field(form, "DocSum"), amount);
                TestBank.waitUntil(() -> form.findViewById(ResourceIds.actionsButton).isEnabled());
            }
            save(form);
        }
        TestBank.menuRow(screen, "Cur conversion title");
        TestBank.waitUntil(() -> TestBank.shows(screen.getWindow().getDecorView(), "250,00 $")
                && TestBank.shows(screen.getWindow().getDecorView(), "100,00 $"));
        assertFalse(TestBank.viewShown(screen, ResourceIds.optional_action));
        // the deal's preview: its amounts at the bank's rate (250 $ at 92,10 ₽), the currencies by their
        // numeric codes as the bank's deals, the rate as the bank sends it: 92.1 ₽ for 1 $
        View preview = preview(screen, "250,00 $");
        TestBank.waitUntil(() -> TestBank.shows(preview, "23 025,00 ₽"));
        assertTrue(TestBank.shows(preview, "Cur conversion exchange text: Cur conversion title, 810, 840"));
        assertTrue(TestBank.shows(preview, "Cur conversion rate: 92.1 ₽ = 1.0 $"));
    }

    /**
     * Copy of the bank's deal cc1 from its preview: the form opens with its accounts and amount,
     * asks the bank's rate again and the copy is saved with the debit amount at that rate. The
     * screen turned meanwhile (the activity recreated), the form comes back with the deal.
     */
    @Test
    public void bankDealIsCopiedAndSaved() {
        MainScreenActivity screen = mainScreen();
        TestBank.menuRow(screen, "Cur conversion title");
        TestBank.waitUntilShown(screen, "Cur conversion exchange text: Cur conversion title, 810, 840", "1 000,00 $");
        View preview = preview(screen, "1 000,00 $");
        TestBank.waitUntil(() -> TestBank.shows(preview, "Copy"));
        TestBank.tap(TestBank.findText(preview, "Copy"));
        ActivityController<CurConversionFormActivity> opened = Robolectric.buildActivity(CurConversionFormActivity.class,
                TestBank.started(screen, CurConversionFormActivity.class)).setup();
        java.util.function.Predicate<CurConversionFormActivity> shown = f -> TestBank.field(f, "AmountDebet") != null
                && TestBank.field(f, "AmountDebet").getText().toString().startsWith("92 100")
                && f.findViewById(ResourceIds.actionsButton).isEnabled();
        TestBank.waitUntil(() -> shown.test(opened.get()));
        CurConversionFormActivity form = opened.recreate().get();
        TestBank.waitUntil(() -> shown.test(form));
        TestBank.waitUntilLoaded(form);
        save(form);
        assertEquals("40702810000000000001", TestBank.server.getSavedField("OnlineCurConv", "AccountDebet"));
        assertEquals("40702840000000000002", TestBank.server.getSavedField("OnlineCurConv", "AccountCredit"));
        assertEquals("1000,00", TestBank.server.getSavedField("OnlineCurConv", "DocSum"));
        assertEquals("92100,00", TestBank.server.getSavedField("OnlineCurConv", "AmountDebet"));
    }

    /** Taps the list's deal of the amount and returns its preview sheet's window. */
    private static View preview(MainScreenActivity screen, String amount) {
        TestBank.tapRow(TestBank.listText(screen.getWindow().getDecorView(), amount));
        TestBank.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG))
                .getDialog().getWindow().getDecorView();
    }

    /** Saves the deal from the form's actions and confirms the bank's answer. */
    private static void save(CurConversionFormActivity form) {
        TestBank.tap(form.findViewById(ResourceIds.actionsButton));
        TestBank.tap(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save"));
        Robolectric.buildActivity(ActionFormActivity.class, TestBank.started(form, ActionFormActivity.class)).setup();
        TestBank.waitUntil(() -> TestBank.dialogView("Save result ok: Cur conversion title") != null);
        TestBank.tap(TestBank.dialogView("Dialog OK"));
    }

    /** Taps the form's account field (0 debit, 1 credit) and picks the row on the dictionary screen it opens. */
    private static void pickAccount(CurConversionFormActivity form, int index, String row) {
        // a second later, as a user looks at the form (a pick has the form drawn again)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        java.util.List<View> fields = new java.util.ArrayList<>();
        TestBank.collect(form.getWindow().getDecorView(), AccountFieldWidget.class, fields);
        TestBank.tap(fields.get(index).findViewById(ResourceIds.selectButton));
        Intent pick = TestBank.started(form, DictionaryActivity.class);
        DictionaryActivity accounts = Robolectric.buildActivity(DictionaryActivity.class, pick).setup().get();
        TestBank.waitUntil(() -> TestBank.shows(accounts.getWindow().getDecorView(), row));
        TestBank.tapRow(TestBank.listText(accounts.getWindow().getDecorView(), row));
        TestBank.waitUntil(accounts::isFinishing);
        shadowOf(form).receiveResult(pick, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
    }
}
