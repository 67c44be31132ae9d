package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.resources.ResourceIds;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.activities.ContractorRequisitesActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.ContractorBottomFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The counterparty, letter and invoice jobs: the customer's counterparties, letters from the bank, outgoing invoices. */
@RunWith(RobolectricTestRunner.class)
public class CounterpartiesTest {

    @BeforeClass
    public static void up() throws Exception {
        TestBank.start();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    /** Signs in as ivanov (customer c1) and opens the screen as the menu does. */
    private static ContainerActivity open(ActivityScreen screen) {
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).create().start().resume();
        TestBank.waitUntil(() -> !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        // the main screen is left once its data is in (its bottom menu is not drawn off screen)
        main.pause().stop().destroy();
        Intent intent = new Intent(main.get(), ContainerActivity.class).putExtra("TARGET_FRAGMENT", screen);
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    private static boolean shows(View root, String text) {
        View view = TestBank.listText(root, text);
        return view != null && view.isShown();
    }

    /** Whether a shown dialog shows the text. */
    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void counterpartiesOfTheCustomerAndTheSheetOfOne() {
        ContainerActivity screen = open(ActivityScreen.CONTRACTORS);
        View root = screen.getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(root, "ООО «Арендодатель»"));
        // another customer's counterparty is not listed
        assertNull(TestBank.listText(root, "ИП Сидоров"));

        TestBank.tapRow(TestBank.listText(root, "ООО «Василёк»"));
        TestBank.waitUntil(() -> dialogShows("119001, г. Москва, ул. Цветочная, д. 7"));
        assertEquals(true, dialogShows("770001777"));
    }

    @Test
    public void letterFromTheBankOpensFromTheMenu() {
        // the main screen lives on while the letters are read (its badges follow the unread count)
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).setup().get();
        TestBank.waitUntil(() -> !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        ContainerActivity screen = DocumentsTest.menuScreen(main, "Free documents");
        View root = screen.getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(root, "Об изменении тарифов"));

        TestBank.tapRow(TestBank.listText(root, "Об изменении тарифов"));
        Intent intent = TestBank.started(screen, FreeDocumentFormActivity.class);
        Activity letter = Robolectric.buildActivity(FreeDocumentFormActivity.class, intent).setup().get();
        TestBank.waitUntil(() -> shows(letter.getWindow().getDecorView(),
                "Уважаемый клиент! С 1 августа меняются тарифы на расчётное обслуживание."));

        // its conversation: the customer's question, then the bank's letter
        DocumentsTest.chooseAction(letter, "CONVERSATION");
        ContainerActivity conversation = Robolectric.buildActivity(ContainerActivity.class,
                TestBank.started(letter, ContainerActivity.class)).setup().get();
        View thread = conversation.getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(thread, "Просим сообщить, изменятся ли тарифы на расчётное обслуживание.")
                && shows(thread, "Уважаемый клиент! С 1 августа меняются тарифы на расчётное обслуживание."));
    }

    /** Signs in as ivanov; the main screen stays. */
    private static MainScreenActivity mainScreen() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).setup().get();
        TestBank.waitUntil(() -> !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        return main;
    }

    /** Writes a letter from the letters screen: message type (picked from the bank's list), subject and text, then Save. */
    private static void writeLetter(ContainerActivity letters, String type, String title, String text,
                                    java.util.function.Consumer<FreeDocumentFormActivity> more) {
        TestBank.tap(TestBank.findText(letters.getWindow().getDecorView(), "Free document write title"));
        ActivityController<FreeDocumentFormActivity> controller = Robolectric.buildActivity(FreeDocumentFormActivity.class,
                TestBank.started(letters, FreeDocumentFormActivity.class)).setup();
        FreeDocumentFormActivity form = controller.get();
        TestBank.waitUntil(() -> DocumentsTest.field(form.getWindow().getDecorView(), "DocumentNumber") != null);
        TestBank.tap(DocumentsTest.shown(form, "MessageType").getEditText());
        TestBank.waitUntil(() -> DocumentsTest.dialogShows(type));
        TestBank.tap(DocumentsTest.dialogText(type));
        TestBank.type(DocumentsTest.shown(form, "Title").getEditText(), title);
        TestBank.type(DocumentsTest.shown(form, "Message").getEditText(), text);
        more.accept(form);
        DocumentsTest.chooseAction(form, "SAVE");
        ActivityController<ActionFormActivity> save = DocumentsTest.scenario(form);
        TestBank.waitUntil(() -> DocumentsTest.dialogShows("Save result ok: "));
        DocumentsTest.closeScenario(save);
        // back on the letter's form, which closes with the scenario's result
        controller.pause().resume();
        TestBank.waitUntil(form::isFinishing);
        controller.pause().stop().destroy();
    }

    @Test
    public void twoLettersToTheBankAreSavedAndListed() {
        MainScreenActivity main = mainScreen();
        ContainerActivity letters = DocumentsTest.menuScreen(main, "Free documents");
        TestBank.waitUntil(() -> shows(letters.getWindow().getDecorView(), "Free document write title"));
        writeLetter(letters, "Информационное письмо", "Смена директора", "Сообщаем о смене директора с 1 июля.", form -> { });
        writeLetter(letters, "Запрос справки", "Справка об оборотах", "Просим выдать справку об оборотах за июнь.", form -> { });

        // both listed among the drafts, read from the server
        ContainerActivity again = DocumentsTest.menuScreen(main, "Free documents");
        View root = again.getWindow().getDecorView();
        // the inbox drawn first: a page still on its way is drawn into whatever list the screen shows by then
        TestBank.waitUntil(() -> shows(root, "Free document drafts") && shows(root, "Об изменении тарифов"));
        TestBank.tap(TestBank.findText(root, "Free document drafts"));
        // the letter from the bank leaves the list once the drafts have come
        TestBank.waitUntil(() -> shows(root, "Смена директора") && shows(root, "Справка об оборотах")
                && TestBank.listText(root, "Об изменении тарифов") == null);
    }

    /** Two unread letters from the bank chosen in the inbox are marked read at once: the list read again shows them read. */
    @Test
    public void chosenLettersFromTheBankAreMarkedRead() {
        MainScreenActivity main = mainScreen();
        ContainerActivity letters = DocumentsTest.menuScreen(main, "Free documents");
        String[] rows = {"О графике работы в праздники", "О новых тарифах на инкассацию"};
        TestBank.waitUntil(() -> shows(letters.getWindow().getDecorView(), rows[0])
                && unreadMark(TestBank.findText(letters.getWindow().getDecorView(), rows[0])).isShown());
        ActivityController<ActionFormActivity> scenario = DocumentsTest.scenario(DocumentsTest.chooseAndAct(letters, "COMPLETE", rows));
        TestBank.waitUntil(() -> DocumentsTest.dialogShows("Multi mark as read success message: 2"));
        DocumentsTest.closeScenario(scenario);
        View root = DocumentsTest.menuScreen(main, "Free documents").getWindow().getDecorView();
        for (String row : rows) {
            TestBank.waitUntil(() -> shows(root, row) && !unreadMark(TestBank.findText(root, row)).isShown());
        }
    }

    /** The unread mark of the list's row that holds the view. */
    private static View unreadMark(View view) {
        return view.getParent() instanceof androidx.recyclerview.widget.RecyclerView
                ? view.findViewById(ResourceIds.read_indicator) : unreadMark((View) view.getParent());
    }

    /** Attaches the file to the letter as the device's file picker hands it back to the form. */
    private static void attach(FreeDocumentFormActivity form, java.io.File file) {
        pickFile(form, DocumentsTest.shown(form, "Attachments").findViewById(ResourceIds.add_attachment_layout), file);
        TestBank.waitUntil(() -> shows(DocumentsTest.shown(form, "Attachments"), file.getName()));
    }

    /** Taps the form's add button and hands the file back as the device's file picker does. */
    static void pickFile(Activity form, View add, java.io.File file) {
        // the device has a file manager for the picker's intent
        android.content.pm.ResolveInfo files = new android.content.pm.ResolveInfo();
        files.activityInfo = new android.content.pm.ActivityInfo();
        files.activityInfo.packageName = "org.files";
        files.activityInfo.name = "org.files.PickActivity";
        files.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_LOCAL_ONLY, true), files);
        TestBank.tap(add);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
    }

    @Test
    public void letterWithAnAttachmentIsSavedAndTheFileReadsBack() throws Exception {
        java.io.File file = new java.io.File(MBSClient.getAppContext().getCacheDir(), "rekvizity.txt");
        java.nio.file.Files.writeString(file.toPath(), "ИНН 7700000001, КПП 770001001");
        MainScreenActivity main = mainScreen();
        ContainerActivity letters = DocumentsTest.menuScreen(main, "Free documents");
        TestBank.waitUntil(() -> shows(letters.getWindow().getDecorView(), "Free document write title"));
        writeLetter(letters, "Информационное письмо", "Реквизиты", "Направляем наши реквизиты.", form -> attach(form, file));

        // the draft read from the server lists the file; tapping it downloads it and opens it
        ContainerActivity again = DocumentsTest.menuScreen(main, "Free documents");
        View root = again.getWindow().getDecorView();
        // the inbox drawn first, as in twoLettersToTheBankAreSavedAndListed
        TestBank.waitUntil(() -> shows(root, "Free document drafts") && shows(root, "Об изменении тарифов"));
        TestBank.tap(TestBank.findText(root, "Free document drafts"));
        TestBank.waitUntil(() -> shows(root, "Реквизиты"));
        TestBank.tapRow(TestBank.listText(root, "Реквизиты"));
        Activity letter = Robolectric.buildActivity(FreeDocumentFormActivity.class,
                TestBank.started(again, FreeDocumentFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.listText(letter.getWindow().getDecorView(), "rekvizity.txt") != null);
        TestBank.tap(TestBank.listText(letter.getWindow().getDecorView(), "rekvizity.txt"));
        Intent[] viewer = new Intent[1];
        TestBank.waitUntil(() -> (viewer[0] = shadowOf(letter).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(viewer[0].getAction())
                && Intent.ACTION_VIEW.equals(viewer[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction()));
        // the viewer gets the downloaded file through the app's file provider (files/attachments)
        android.net.Uri uri = viewer[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData();
        assertEquals("rekvizity.txt", uri.getLastPathSegment());
        java.io.File downloaded = new java.io.File(new java.io.File(letter.getFilesDir(), "attachments"), uri.getLastPathSegment());
        assertEquals("ИНН 7700000001, КПП 770001001", java.nio.file.Files.readString(downloaded.toPath()));
    }

    /** Opens the counterparties from the main menu (Menu in the bottom menu, then its row). */
    private static ContainerActivity counterparties(MainScreenActivity main) {
        DocumentsTest.bottomMenu(main, -1, () -> TestBank.listText(main.getWindow().getDecorView(), "Contractors") != null);
        TestBank.tapRow(TestBank.listText(main.getWindow().getDecorView(), "Contractors"));
        return Robolectric.buildActivity(ContainerActivity.class, TestBank.started(main, ContainerActivity.class)).setup().get();
    }

    /** Fills the app's own counterparty form (name, INN, one set of requisites) and taps its Add button. */
    private static ContractorFormActivity addContractor(ContainerActivity list, String name, String inn, String account, String bank, String bic) {
        TestBank.tap(TestBank.findText(list.getWindow().getDecorView(), "Add contractor"));
        ContractorFormActivity form = Robolectric.buildActivity(ContractorFormActivity.class,
                TestBank.started(list, ContractorFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> DocumentsTest.field(form.getWindow().getDecorView(), "NameShort") != null);
        TestBank.type(DocumentsTest.shown(form, "NameShort").getEditText(), name);
        TestBank.type(DocumentsTest.shown(form, "INN").getEditText(), inn);
        TestBank.tap(TestBank.findText(DocumentsTest.shown(form, "AddRequisites"), "Add requisites"));
        requisites(form, account, bank, bic);
        return form;
    }

    /** Fills the form's new requisites: the account, the bank picked from the banks' dictionary by its name; then Save. */
    private static void requisites(ContractorFormActivity form, String account, String bank, String bic) {
        TestBank.type(DocumentsTest.shown(form, "Account1").getEditText(), account);
        TestBank.tap(DocumentsTest.shown(form, "BIC1").getEditText());
        TestBank.waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != null);
        View banks = ((androidx.fragment.app.DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("DictionaryDialog")).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(banks, bank));
        TestBank.tap(TestBank.findText(banks, bank));
        TestBank.waitUntil(() -> bic.equals(DocumentsTest.shown(form, "BIC1").getFormField().getValue()));
        TestBank.tap(form.findViewById(ResourceIds.save_button));
    }

    @Test
    public void twoCounterpartiesAreAddedWithTheirRequisitesAndListed() {
        MainScreenActivity main = mainScreen();
        ContainerActivity list = counterparties(main);
        TestBank.waitUntil(() -> shows(list.getWindow().getDecorView(), "ООО «Арендодатель»"));
        // an INN of 5 digits: the bank's check refuses it
        addContractor(list, "ООО «Ромашка»", "77001", "40702810900000000111", "ПАО «Соседний банк»", "044525000");
        TestBank.waitUntil(() -> DocumentsTest.dialogShows("ИНН - 10 или 12 цифр"));
        addContractor(list, "ООО «Ромашка»", "7700100111", "40702810900000000111", "ПАО «Соседний банк»", "044525000");
        TestBank.waitUntil(() -> DocumentsTest.dialogShows("Contractor successfully created"));
        addContractor(list, "ООО «Лютик»", "7700200222", "40702810900000000222", "АО «Тестовый банк»", "044500001");

        // both listed, read from the server
        ContainerActivity again = counterparties(main);
        TestBank.waitUntil(() -> shows(again.getWindow().getDecorView(), "ООО «Ромашка»")
                && shows(again.getWindow().getDecorView(), "ООО «Лютик»"));
    }

    /** Taps the counterparty's row in the list and the action of the sheet it opens. */
    private static void sheetAction(ContainerActivity list, String name, int action) {
        View root = list.getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(root, name));
        TestBank.tapRow(TestBank.listText(root, name));
        TestBank.waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag(ContractorBottomFragment.TAG) != null);
        TestBank.tap(((androidx.fragment.app.DialogFragment) list.getSupportFragmentManager()
                .findFragmentByTag(ContractorBottomFragment.TAG)).getDialog().findViewById(action));
    }

    @Test
    public void counterpartyIsEditedAndListedWithItsNewName() {
        MainScreenActivity main = mainScreen();
        ContainerActivity list = counterparties(main);
        sheetAction(list, "ООО «Ландыш»", ResourceIds.item_action_edit);
        ContractorFormActivity form = Robolectric.buildActivity(ContractorFormActivity.class,
                TestBank.started(list, ContractorFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> DocumentsTest.field(form.getWindow().getDecorView(), "NameShort") != null);
        TestBank.type(DocumentsTest.shown(form, "NameShort").getEditText(), "ООО «Ландыш и партнёры»");
        TestBank.tap(form.findViewById(ResourceIds.save_button));
        TestBank.waitUntil(() -> DocumentsTest.dialogShows("Contractor data successfully changed"));

        ContainerActivity again = counterparties(main);
        TestBank.waitUntil(() -> shows(again.getWindow().getDecorView(), "ООО «Ландыш и партнёры»"));
        assertNull(TestBank.listText(again.getWindow().getDecorView(), "ООО «Ландыш»"));
    }

    /** Opens the requisites of the counterparty from its sheet in the list. */
    private static ContractorRequisitesActivity requisites(ContainerActivity list, String name) {
        sheetAction(list, name, ResourceIds.item_action_payment_requisites);
        ContractorRequisitesActivity requisites = Robolectric.buildActivity(ContractorRequisitesActivity.class,
                TestBank.started(list, ContractorRequisitesActivity.class)).setup().get();
        TestBank.waitUntil(() -> requisites.findViewById(ResourceIds.actionsButton) != null
                && requisites.findViewById(ResourceIds.actionsButton).isShown());
        return requisites;
    }

    @Test
    public void counterpartyIsPaidFromItsRequisites() {
        MainScreenActivity main = mainScreen();
        ContractorRequisitesActivity requisites = requisites(counterparties(main), "ООО «Василёк»");
        TestBank.tap(requisites.findViewById(ResourceIds.actionsButton));
        TestBank.waitUntil(() -> DocumentsTest.dialogShows("Create payment"));
        TestBank.tap(DocumentsTest.dialogText("Create payment"));
        PaymentFormActivity form = DocumentsTest.paymentForm(TestBank.started(requisites, PaymentFormActivity.class));
        assertEquals("40702810500000000777", DocumentsTest.shown(form, "ReceiverAccount").getFormField().getValue());
        DocumentsTest.enter(form, "Amount", "3500");
        DocumentsTest.enter(form, "Ground", "Оплата цветов по счёту 21. НДС не облагается");
        DocumentsTest.chooseAction(form, "SAVE");
        DocumentsTest.scenario(form);
        TestBank.waitUntil(() -> DocumentsTest.dialogShows("Save result ok: Payment order"));

        // saved to the counterparty's account and bank
        View sheet = DocumentsTest.preview(main, "Оплата цветов по счёту 21. НДС не облагается");
        TestBank.waitUntil(() -> shows(sheet, "40702.810.5.00000000777") && shows(sheet, "ООО «Василёк»"));
    }

    @Test
    public void requisitesAreAddedToACounterparty() {
        MainScreenActivity main = mainScreen();
        ContractorRequisitesActivity requisites = requisites(counterparties(main), "ООО «Василёк»");
        TestBank.tap(requisites.findViewById(ResourceIds.main_action));
        ContractorFormActivity form = Robolectric.buildActivity(ContractorFormActivity.class,
                TestBank.started(requisites, ContractorFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> DocumentsTest.field(form.getWindow().getDecorView(), "Account1") != null);
        requisites(form, "40702810100000000778", "АО «Тестовый банк»", "044500001");
        TestBank.waitUntil(() -> DocumentsTest.dialogShows("Payment requisites successfully created"));

        // the counterparty read again from the server has both accounts
        View again = requisites(counterparties(main), "ООО «Василёк»").getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.listText(again, "40702810100000000778") != null);
        assertNotNull(TestBank.listText(again, "40702810500000000777"));
    }

    @Test
    public void counterpartyIsCheckedByItsInnFromTheServices() {
        // customer c4 has the register's check (its Services section of the bottom menu offers it)
        MainScreenActivity main = SbpTest.signIn();
        View root = main.getWindow().getDecorView();
        DocumentsTest.bottomMenu(main, 1, () -> TestBank.listText(root, "Check counterpart service title") != null);
        TestBank.tapRow(TestBank.listText(root, "Check counterpart service title"));
        TestBank.waitUntil(() -> DocumentsTest.field(root, "CounterpartINN") != null);
        TestBank.type(DocumentsTest.field(root, "CounterpartINN").getEditText(), "7700000999");
        TestBank.tap(main.findViewById(ResourceIds.doCheckButton));
        TestBank.waitUntil(() -> shows(root, "Адрес массовой регистрации"));
    }

    @Test
    public void outgoingInvoicesOfTheCustomer() {
        ContainerActivity screen = open(ActivityScreen.INVOICES);
        View root = screen.getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(root, "24 000,00 ₽"));
        assertEquals(true, shows(root, "ООО «Василёк»"));
        // the acts of work done, the list's other toggle
        TestBank.tap(screen.findViewById(ResourceIds.btn_two));
        TestBank.waitUntil(() -> shows(root, "ООО «Лютик»"));
    }
}
