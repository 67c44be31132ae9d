package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valritix.mbcphone.activities.AddressFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CreditDocsFormActivity;
import com.valritix.mbcphone.activities.CreditTermsFormActivity;
import com.valritix.mbcphone.activities.DictionaryActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.ServicePetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.SwitchFieldWidget;
import com.valritix.mbcphone.widget.fields.model.CreditDocsField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.format.DateUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * The bank products and services jobs: the service catalog and the product sections it opens
 * (credits, deposits, references, one-time services), against the server's data of customer c4.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @BeforeClass
    public static void up() throws Exception {
        TestBank.start();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    /** Signs in as smirnov (customer c4) and opens the service catalog from the bottom menu. */
    private static MainScreenActivity catalog() {
        MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("smirnov", "Smirnov#2024")).setup().get();
        BottomNavigationView navigation = screen.findViewById(ResourceIds.navigation);
        // the menu shows its items and takes the tap once the main data has loaded
        int services = navigation.getMenu().getItem(1).getItemId();
        TestBank.waitUntil(() -> !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty()
                && navigation.findViewById(services) != null && navigation.findViewById(services).isShown());
        TestBank.closeSignInMessages(screen);
        TestBank.tap(navigation.findViewById(services));
        TestBank.waitUntil(() -> TestBank.shows(screen, "Credits"));
        return screen;
    }

    /** Taps the catalog's row of a product section and waits until the section shows the text. */
    private static void openSection(MainScreenActivity screen, String section, String text) {
        TestBank.tapRow(TestBank.listText(screen.getWindow().getDecorView(), section));
        TestBank.waitUntil(() -> TestBank.shows(screen, text));
    }

    /**
     * Shows the section's bank offers, taps Calculate on the offer and builds the petition form it
     * starts (the calculator step), once its fields are there.
     */
    private static AppCompatActivity calculator(MainScreenActivity screen, String offer) {
        offers(screen, offer);
        tapOffers(screen, offer, "Calculate");
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals("STEP_CALCULATION", form.getStringExtra("STEP"));
        AppCompatActivity calculator = (AppCompatActivity) Robolectric.buildActivity(activityClass(form), form).setup().get();
        // the form's fields are there once the offer has loaded
        TestBank.waitUntil(() -> drawn(calculator));
        return calculator;
    }

    /** Taps the section's Bank offers toggle and waits until the offer is listed. */
    private static void offers(MainScreenActivity screen, String offer) {
        TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), "Bank offers"));
        TestBank.waitUntil(() -> TestBank.shows(screen, offer));
    }

    /** Taps the button of the word on the card of the offer. */
    private static void tapOffers(MainScreenActivity screen, String offer, String word) {
        View row = TestBank.listText(screen.getWindow().getDecorView(), offer);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        TestBank.tap(TestBank.findText(row, word));
    }

    /** Taps the calculator's Calculate, which asks the server to calculate. */
    private static void calculate(Activity calculator) {
        // Calculate takes the tap once the form holds what it needs
        View calculate = TestBank.findText(calculator.getWindow().getDecorView(), "Calculate");
        TestBank.waitUntil(calculate::isEnabled);
        TestBank.tap(calculate);
    }

    /** Taps the screen's row of the text and builds the form it starts. */
    private static AppCompatActivity openRow(MainScreenActivity screen, String row) {
        TestBank.tapRow(TestBank.listText(screen.getWindow().getDecorView(), row));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return (AppCompatActivity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    /** Taps the form's dictionary field and the row of the text on the dictionary screen it opens. */
    private static void pick(Activity form, String name, String row) {
        TestBank.tap(TestBank.shownFieldWidget(form, name).getEditText());
        Intent intent = TestBank.started(form, DictionaryActivity.class);
        DictionaryActivity dictionary = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
        // the search starts from the field's value: the user clears it to see every row
        TestBank.type(dictionary.findViewById(ResourceIds.searchText), "");
        TestBank.waitUntil(() -> TestBank.shows(dictionary, row));
        TestBank.tapRow(TestBank.listText(dictionary.getWindow().getDecorView(), row));
        TestBank.waitUntil(dictionary::isFinishing);
        shadowOf(form).receiveResult(intent, shadowOf(dictionary).getResultCode(), shadowOf(dictionary).getResultIntent());
        TestBank.waitUntil(() -> row.equals(TestBank.shownFieldWidget(form, name).getFormField().getValue()));
    }

    /** Types the text into the form's field of the name, the form scrolled to it as a finger scrolls it. */
    private static void type(Activity form, String name, String text) {
        TestBank.waitUntil(() -> TestBank.field(form, name) != null && TestBank.field(form, name).getHeight() > 0);
        TestBank.type(TestBank.field(form, name), text);
    }

    /** The form's fields are drawn. */
    private static boolean drawn(Activity form) {
        RecyclerView fields = form.findViewById(ResourceIds.recyclerView);
        return fields.getAdapter() != null && fields.getAdapter().getItemCount() > 0;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The additional account petition, numbered by the bank, is saved for the currency and account type picked. */
    @Test
    public void additionalAccountPetitionIsSavedInThePickedCurrency() {
        MainScreenActivity screen = catalog();
        AppCompatActivity form = openRow(screen, "Opening account");
        TestBank.waitUntil(() -> TestBank.shows(form, "101"));
        assertEquals(true, TestBank.shows(form, "Тестовый банк"));
        pick(form, "NameCurr", "Доллар США");
        pick(form, "TypeAcc", "Текущий валютный");
        TestBank.chooseAction(form, "SAVE");
        TestBank.actionScenario(form);
        TestBank.waitUntil(() -> "USD".equals(TestBank.server.getSavedField("AdditionalAcc", "ISOCode")));
        assertEquals("Текущий валютный", TestBank.server.getSavedField("AdditionalAcc", "TypeAcc"));
    }

    /**
     * The references list offers the types to ask for: one tapped, how to get it chosen in the petition form it
     * opens, signed and sent; the bank keeps it sent with the way chosen.
     */
    @Test
    public void referencePetitionIsSigned() {
        MainScreenActivity screen = catalog();
        openSection(screen, "References query", "Справка об оборотах по счёту");
        TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), "Available applications"));
        TestBank.waitUntil(() -> TestBank.shows(screen, "Справка об отсутствии задолженности"));
        AppCompatActivity form = openRow(screen, "Справка об отсутствии задолженности");
        TestBank.waitUntil(() -> TestBank.shows(form, "5 рабочих дней"));
        TestBank.chooseFromDictionary(form, "DeliveryName", "По электронной почте");
        TestBank.chooseAction(form, "SIGN_AND_SEND");
        TestBank.signPetitionBySms(form, "Sign result ok: Reference petition title");
        assertEquals(6, TestBank.server.getDocumentStatus("ReferenceRequest", "DeliveryName", "По электронной почте"));
    }

    /**
     * A new reference petition, not in the archive (InArchive 0), offers among its form's actions to move it to the
     * archive, not to return it from there.
     */
    @Test
    public void referencePetitionOutOfTheArchiveIsOfferedToBeMovedThere() {
        MainScreenActivity screen = catalog();
        openSection(screen, "References query", "Справка об оборотах по счёту");
        TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), "Available applications"));
        TestBank.waitUntil(() -> TestBank.shows(screen, "Справка об отсутствии задолженности"));
        AppCompatActivity form = openRow(screen, "Справка об отсутствии задолженности");
        TestBank.waitUntil(() -> TestBank.shows(form, "5 рабочих дней"));
        TestBank.tap(form.findViewById(ResourceIds.actionsButton));
        String move = new DocumentAction("MOVE_TO_ARCHIVE").toString();
        String back = new DocumentAction("RETURN_FROM_ARCHIVE").toString();
        TestBank.waitUntil(() -> TestBank.dialogShows(move) || TestBank.dialogShows(back));
        assertEquals(true, TestBank.dialogShows(move) && !TestBank.dialogShows(back));
    }

    @Test
    public void catalogListsSectionsAndServicesAndOpensTheServiceAction() {
        MainScreenActivity screen = catalog();
        assertEquals(true, TestBank.shows(screen, "РАСЧЁТНО-КАССОВОЕ ОБСЛУЖИВАНИЕ"));
        // c4 has SMS notices connected: its row runs the action that turns them off
        TestBank.tapRow(TestBank.listText(screen.getWindow().getDecorView(), "SMS-информирование"));
        Intent action = shadowOf(screen).getNextStartedActivity();
        assertNotNull(action);
        assertEquals(Intent.ACTION_VIEW, action.getAction());
        assertEquals("https://bank.test/services/sms-info/off", action.getDataString());
    }

    /**
     * The catalog's tariffs list the bank's tariff groups for the customer's contract; the group opens with the
     * contract's tariff connected, another of its tariffs is picked and its connection petition saved.
     */
    @Test
    public void anotherTariffIsPickedAndItsConnectionPetitionSaved() {
        MainScreenActivity screen = catalog();
        openSection(screen, "Tariffs", "Расчётное обслуживание");
        TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), "Расчётное обслуживание"));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        AppCompatActivity tariff = (AppCompatActivity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        TestBank.waitUntil(() -> TestBank.shows(tariff, "Tariff status connected") && TestBank.shows(tariff, "Тариф «Бизнес»"));
        TestBank.tap(TestBank.findText(tariff.getWindow().getDecorView(), "Тариф «Бизнес»"));
        TestBank.waitUntil(() -> tariff.findViewById(ResourceIds.actionsButton).isShown());
        TestBank.tap(tariff.findViewById(ResourceIds.actionsButton));
        Intent petitionIntent = TestBank.started(tariff, ServicePetitionFormActivity.class);
        Activity petition = Robolectric.buildActivity(ServicePetitionFormActivity.class, petitionIntent).setup().get();
        TestBank.waitUntil(() -> drawn(petition));
        TestBank.chooseAction(petition, "SAVE");
        TestBank.actionScenario(petition);
        TestBank.waitUntil(() -> TestBank.server.getDocumentStatus("ServiceConnection", "ServiceId", "tf2") > 0);
    }

    /**
     * The customer's credits listed (contracts and applications); the annuity of a credit offer (its way to repay
     * picked, an amount typed under the offer's least raised to it), then the petition it is submitted by, numbered by
     * the bank, with the customer's credit in another bank (its bank picked and its paper attached on the documents'
     * form), signed; the signed petition, listed with the credits, shows the paper the bank keeps.
     */
    @Test
    public void creditPetitionIsSubmittedFromTheCalculator() throws Exception {
        java.io.File paper = new java.io.File(MBSClient.getAppContext().getCacheDir(), "spravka.txt");
        java.nio.file.Files.writeString(paper.toPath(), "Кредитов в ПАО «Соседний банк» нет");
        MainScreenActivity screen = catalog();
        openSection(screen, "Credits", "Оборотный кредит");
        assertEquals(true, TestBank.shows(screen, "Кредит на развитие бизнеса") && TestBank.shows(screen, "14,50 %"));
        AppCompatActivity calculator = calculator(screen, "Пополнение оборотных средств");
        // the user picks how to repay and types an amount under the offer's least, which the form raises to it
        TestBank.chooseFromDictionary(calculator, "RepaymentName", "Аннуитетные платежи");
        type(calculator, "Amount", "40000.00");
        calculate(calculator);
        // 100 000 RUB for 3 months at the offer's 13.5 %: 34 086,13 a month, 2 258,39 overpaid
        TestBank.waitUntil(() -> TestBank.shows(calculator, "2 258,39 ₽"));
        assertEquals(true, TestBank.shows(calculator, "13,50%"));
        TestBank.tap(TestBank.findText(calculator.getWindow().getDecorView(), "Submit petition"));
        TestBank.waitUntil(() -> TestBank.shows(calculator, "101"));
        // a credit in another bank, with its document
        TestBank.tap(TestBank.shownFieldWidget(calculator, "AddOtherCreditOrgInfo").findViewById(ResourceIds.container));
        Intent docsIntent = TestBank.started(calculator, CreditDocsFormActivity.class);
        AppCompatActivity docs = (AppCompatActivity) Robolectric.buildActivity(activityClass(docsIntent), docsIntent).setup().get();
        TestBank.waitUntil(() -> TestBank.shownFieldWidget(docs, "BankBic") != null);
        TestBank.tap(TestBank.shownFieldWidget(docs, "BankBic").getEditText());
        TestBank.waitUntil(() -> docs.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != null);
        View banks = ((DialogFragment) docs.getSupportFragmentManager().findFragmentByTag("DictionaryDialog")).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(banks, "ПАО «Соседний банк»"));
        TestBank.tap(TestBank.findText(banks, "ПАО «Соседний банк»"));
        TestBank.waitUntil(() -> "044525000".equals(TestBank.shownFieldWidget(docs, "BankBic").getFormField().getValue()));
        TestBank.pickFile(docs, TestBank.shownFieldWidget(docs, "BlocksList").findViewById(ResourceIds.add_attachment_layout), paper);
        TestBank.waitUntil(() -> TestBank.shows(docs, "spravka.txt"));
        TestBank.tap(docs.findViewById(ResourceIds.saveButton));
        TestBank.waitUntil(docs::isFinishing);
        shadowOf(calculator).receiveResult(docsIntent, shadowOf(docs).getResultCode(), shadowOf(docs).getResultIntent());
        CreditDocsField otherBanks = (CreditDocsField) TestBank.shownFieldWidget(calculator, "OtherCreditOrgBlocksList").getFormField();
        TestBank.waitUntil(() -> otherBanks.getData().size() == 1);
        assertEquals("044525000", otherBanks.getData().get(0).getMetaFieldByName("BankBic").getValueAsString(""));
        TestBank.waitUntil(() -> TestBank.shows(calculator, "ПАО «Соседний банк»"));
        TestBank.chooseAction(calculator, "SIGN_AND_SEND");
        TestBank.signPetitionBySms(calculator, "Sign result ok: Issue credit petition full title");
        // the signed petition among the credits, read back with its paper
        String signed = LocalizationUtils.formatLocalizedString(screen, StringIds.petitionNumberFromTmpl, "101",
                DateUtils.formatDateOrPlaceholder(System.currentTimeMillis()));
        TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), "My products"));
        TestBank.waitUntil(() -> TestBank.shows(screen, signed));
        TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), signed));
        TestBank.waitUntil(() -> TestBank.dialogShows("spravka.txt"));
        // tapped, the paper is downloaded from the bank and handed to a viewer
        TestBank.tap(TestBank.dialogView("spravka.txt"));
        Intent[] viewer = new Intent[1];
        TestBank.waitUntil(() -> (viewer[0] = shadowOf(screen).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(viewer[0].getAction())
                && Intent.ACTION_VIEW.equals(viewer[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction()));
        android.net.Uri uri = viewer[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData();
        assertEquals("Кредитов в ПАО «Соседний банк» нет", java.nio.file.Files.readString(
                new java.io.File(new java.io.File(screen.getFilesDir(), "attachments"), uri.getLastPathSegment()).toPath()));
    }


    /**
     * The terms of an approved credit (the bank's CreditTerms, status 39) edited from the credits list, the screen
     * turned once loaded: the contract to be signed by courier at the address the user types on the address form,
     * saved.
     */
    @Test
    public void creditTermsAreSavedWithTheTypedDeliveryAddress() {
        MainScreenActivity screen = catalog();
        openSection(screen, "Credits", "Status 39: credit terms");
        View row = TestBank.listText(screen.getWindow().getDecorView(), "Status 39: credit terms");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        TestBank.tap(row.findViewById(ResourceIds.btn_actions));
        String edit = new DocumentAction("EDIT").toString();
        TestBank.waitUntil(() -> TestBank.dialogShows(edit));
        TestBank.tap(TestBank.dialogView(edit));
        Intent termsIntent = TestBank.started(screen, CreditTermsFormActivity.class);
        org.robolectric.android.controller.ActivityController<CreditTermsFormActivity> form =
                Robolectric.buildActivity(CreditTermsFormActivity.class, termsIntent).setup();
        TestBank.waitUntil(() -> drawn(form.get()) && TestBank.shownFieldWidget(form.get(), "SignMethodText") != null);
        // turned once loaded, the screen is recreated and shows the terms it loaded
        AppCompatActivity terms = form.recreate().get();
        TestBank.waitUntil(() -> drawn(terms) && TestBank.shownFieldWidget(terms, "SignMethodText") != null);
        TestBank.tap(TestBank.shownFieldWidget(terms, "SignMethodText").getEditText());
        TestBank.waitUntil(() -> terms.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != null);
        View ways = ((DialogFragment) terms.getSupportFragmentManager().findFragmentByTag("DictionaryDialog")).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(ways, "Delivery for signature by courier"));
        TestBank.tap(TestBank.findText(ways, "Delivery for signature by courier"));
        TestBank.waitUntil(() -> TestBank.shownFieldWidget(terms, "DeliveryAddress").isShown());
        TestBank.tap(TestBank.shownFieldWidget(terms, "DeliveryAddress").getEditText());
        Intent addressIntent = TestBank.started(terms, AddressFormActivity.class);
        Activity address = Robolectric.buildActivity(AddressFormActivity.class, addressIntent).setup().get();
        TestBank.waitUntil(() -> drawn(address) && TestBank.shownFieldWidget(address, "City") != null);
        type(address, "City", "Москва");
        type(address, "Street", "Тверская");
        type(address, "House", "7");
        TestBank.tap(address.findViewById(ResourceIds.saveButton));
        TestBank.waitUntil(address::isFinishing);
        shadowOf(terms).receiveResult(addressIntent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("Россия, Москва, Тверская, 7", TestBank.shownFieldWidget(terms, "DeliveryAddress").getFormField().getValue());
        TestBank.chooseAction(terms, "SAVE");
        TestBank.actionScenario(terms);
        TestBank.waitUntil(() -> "Тверская".equals(TestBank.server.getSavedField("CreditTerms", "Street")));
        assertEquals("3", TestBank.server.getSavedField("CreditTerms", "SignMethod"));
    }


    /**
     * Calculates the income of the offer on the amount typed in the calculator, waits for the result's text
     * and checks it out: the petition form it opens is numbered by the bank.
     */
    private static Activity checkout(Activity calculator, String result, String amount) {
        type(calculator, "Amount", amount);
        calculate(calculator);
        TestBank.waitUntil(() -> TestBank.shows(calculator, result));
        TestBank.tap(TestBank.findText(calculator.getWindow().getDecorView(), "Checkout"));
        TestBank.waitUntil(() -> TestBank.shows(calculator, "101"));
        return calculator;
    }

    /**
     * The customer's deals listed; the deposit offer's income on the amount the user types (55 000 000 RUB, over the
     * offer's most: 50 000 000 for 31 days at 12.5 %) checked out, its petition signed and sent; the NSO offer's on the
     * amount the user types (at 9.5 %), its petition saved, after an amount between its two scales kept the options of
     * the scale before. The bank keeps each with its amount.
     */
    @Test
    public void depositAndNsoPetitionsAreKeptWithTheirAmounts() {
        MainScreenActivity screen = catalog();
        openSection(screen, "Deposits and NSO", "Депозит «Доходный»");
        assertEquals(true, TestBank.shows(screen, "42102810000000000005"));
        Activity deposit = checkout(calculator(screen, "Депозит «Стабильный»"), "530 821,92 ₽", "55000000.00");
        assertEquals(true, TestBank.shows(deposit, "50 000 000,00"));
        TestBank.chooseAction(deposit, "SIGN_AND_SEND");
        TestBank.signPetitionBySms(deposit, "Sign result ok: Issue deposit petition full title");
        assertEquals(6, TestBank.server.getDocumentStatus("NewDepositPetition", "Amount", "50000000"));

        Activity nso = calculator(screen, "НСО «Резерв»");
        type(nso, "Amount", "15000000.00");
        assertEquals("Ежемесячно", TestBank.field(nso, "PaymentPeriodicity").getText().toString());
        checkout(nso, "9,50%", "600000.00");
        assertEquals(true, TestBank.shows(nso, "600 000,00"));
        TestBank.chooseAction(nso, "SAVE");
        TestBank.actionScenario(nso);
        TestBank.waitUntil(() -> "600000.0".equals(TestBank.server.getSavedField("MinBalance", "Amount")));
    }

    /**
     * The history of a deposit deal opens from the deal's actions with the statuses the bank keeps;
     * the deal, not in the archive (InArchive 0), is offered to be moved there.
     */
    @Test
    public void depositDealHistoryOpensFromItsActions() {
        MainScreenActivity screen = catalog();
        openSection(screen, "Deposits and NSO", "Депозит «Доходный»");
        View row = TestBank.findText(screen.getWindow().getDecorView(), "Депозит «Доходный»");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        TestBank.tap(row.findViewById(ResourceIds.actionsButton));
        TestBank.waitUntil(() -> TestBank.dialogShows("Document history"));
        assertTrue(TestBank.dialogShows("Move to archive"));
        TestBank.tap(TestBank.dialogView("Document history"));
        Activity history = Robolectric.buildActivity(ContainerActivity.class, TestBank.started(screen, ContainerActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.shows(history, "Договор заключён"));
        assertEquals(true, TestBank.shows(history, "Заявка принята банком"));
    }

    /** The customer's deposit petition without capitalization, opened from My documents, names the account its interest is paid to. */
    @Test
    public void depositPetitionPreviewNamesTheInterestAccount() {
        View sheet = TestBank.documentPreview(catalog(), "Депозит «Доходный»");
        TestBank.waitUntil(() -> TestBank.shows(sheet, "Refund deposit amount to account"));
        assertTrue(TestBank.shows(sheet, "Interest payment to account"));
    }

    /** The deposit offer's rates, tapped on its preview (the offer's More), open as the bank's file of the offer's rate scales. */
    @Test
    public void depositOfferRatesOpenAsTheBanksFile() throws Exception {
        MainScreenActivity screen = catalog();
        openSection(screen, "Deposits and NSO", "Депозит «Доходный»");
        offers(screen, "Депозит «Стабильный»");
        tapOffers(screen, "Депозит «Стабильный»", "More");
        TestBank.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        TestBank.tap(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG))
                .getDialog().findViewById(ResourceIds.ratesBtn));
        Intent[] opened = new Intent[1];
        TestBank.waitUntil(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
        Intent view = opened[0].getParcelableExtra(Intent.EXTRA_INTENT);
        String rates = TestBank.pdfText(new java.io.File(new java.io.File(screen.getFilesDir(), "attachments"),
                view.getData().getLastPathSegment()));
        assertTrue(rates, rates.contains("Депозит «Стабильный»") && rates.contains("RUB 100000-50000000 31-365 10.5-12.5%"));
    }

    /**
     * Taps a service to ask for, saves the petition form it opens and finds the saved petition
     * (the server's first number) in the customer's petitions.
     */
    @Test
    public void oneTimeServicePetitionIsSavedAndListed() {
        MainScreenActivity screen = catalog();
        openSection(screen, "One time service query", "Выезд инкассатора");
        TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), "Available applications"));
        TestBank.waitUntil(() -> TestBank.shows(screen, "Заверение копий документов"));
        Activity form = openRow(screen, "Заверение копий документов");
        RecyclerView fields = form.findViewById(ResourceIds.recyclerView);
        TestBank.waitUntil(() -> fields.getAdapter() != null && fields.getAdapter().getItemCount() > 0);
        TestBank.tap(((SwitchFieldWidget) TestBank.shownFieldWidget(form, "AddContact")).getSwitchCompat());
        TestBank.waitUntil(() -> TestBank.shownFieldWidget(form, "ContactPersonName").isShown());
        type(form, "ContactPersonName", "Смирнов Семён");
        type(form, "ContactPersonPhone", "9161234567");
        TestBank.chooseAction(form, "SAVE");
        TestBank.actionScenario(form);

        // the customer's petitions, asked again every 2 s until the saved one is there
        View root = screen.getWindow().getDecorView();
        String saved = LocalizationUtils.formatLocalizedString(screen, StringIds.documentDateNumberTmpl, "101",
                DateUtils.formatDateOrPlaceholder(System.currentTimeMillis()));
        long[] asked = {0};
        TestBank.waitUntil(() -> {
            if (System.currentTimeMillis() - asked[0] > 2000) {
                asked[0] = System.currentTimeMillis();
                TestBank.tap(TestBank.findText(root, "Available applications"));
                TestBank.tap(TestBank.findText(root, "Completed applications"));
            }
            return TestBank.findText(root, saved) != null;
        });
        assertEquals("Смирнов Семён", TestBank.server.getSavedField("OneTimeService", "ContactPersonName"));
    }

    /** The customer's draft petition to connect a service, opened from My documents, is edited and saved. */
    @Test
    public void servicePetitionDraftIsEditedFromMyDocumentsAndSaved() {
        View sheet = TestBank.documentPreview(catalog(), "Зарплатный проект");
        TestBank.waitUntil(() -> TestBank.shows(sheet, "Edit"));
        TestBank.tap(TestBank.findText(sheet, "Edit"));
        Activity list = (Activity) ((android.view.ContextThemeWrapper) sheet.getContext()).getBaseContext();
        Intent intent = TestBank.started(list, ServicePetitionFormActivity.class);
        Activity form = Robolectric.buildActivity(ServicePetitionFormActivity.class, intent).setup().get();
        TestBank.waitUntil(() -> drawn(form));
        assertEquals("Смирнов Семён Семёнович", TestBank.shownFieldWidget(form, "ContactPersonName").getFormField().getValue());
        type(form, "ContactPersonName", "Смирнова Анна Сергеевна");
        // a draft's form offers no Save of its own: signing saves the edited petition first
        TestBank.chooseAction(form, "SIGN");
        TestBank.actionScenario(form);
        // found by the typed name (the bank keeps other petitions to connect a service too)
        TestBank.waitUntil(() -> TestBank.server.getDocumentStatus("ServiceConnection", "ContactPersonName", "Смирнова Анна Сергеевна") > 0);
    }
}
