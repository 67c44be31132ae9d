package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    public void counterpartiesOfTheCustomerAndTheSheetOfOne() {
        ContainerActivity screen = counterparties(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get());
        View root = screen.getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(root, "ООО «Арендодатель»"));
        // another customer's counterparty is not listed
        assertNull(TestBank.listText(root, "ИП Сидоров"));

        TestBank.tapRow(TestBank.listText(root, "ООО «Василёк»"));
        TestBank.waitUntil(() -> TestBank.dialogShows("119001, г. Москва, ул. Цветочная, д. 7"));
        assertEquals(true, TestBank.dialogShows("770001777"));
    }

    @Test
    public void letterFromTheBankOpensFromTheMenu() {
        // the main screen lives on while the letters are read (its badges follow the unread count)
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).setup().get();
        TestBank.waitUntil(() -> !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        ContainerActivity screen = TestBank.menuScreen(main, "Free documents");
        View root = screen.getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(root, "Об изменении тарифов"));

        TestBank.tapRow(TestBank.listText(root, "Об изменении тарифов"));
        Intent intent = TestBank.started(screen, FreeDocumentFormActivity.class);
        Activity letter = Robolectric.buildActivity(FreeDocumentFormActivity.class, intent).setup().get();
        TestBank.waitUntil(() -> TestBank.shows(letter.getWindow().getDecorView(),
                "Уважаемый клиент! С 1 августа меняются тарифы на расчётное обслуживание."));

        // its conversation: the customer's question, then the bank's letter
        TestBank.chooseAction(letter, "CONVERSATION");
        ContainerActivity conversation = Robolectric.buildActivity(ContainerActivity.class,
                TestBank.started(letter, ContainerActivity.class)).setup().get();
        View thread = conversation.getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(thread, "Просим сообщить, изменятся ли тарифы на расчётное обслуживание.")
                && TestBank.shows(thread, "Уважаемый клиент! С 1 августа меняются тарифы на расчётное обслуживание."));
    }

    /** Writes a letter from the letters screen: message type (picked from the bank's list), subject and text, then Save. */
    private static void writeLetter(ContainerActivity letters, String type, String title, String text,
                                    java.util.function.Consumer<FreeDocumentFormActivity> more) {
        TestBank.tap(TestBank.findText(letters.getWindow().getDecorView(), "Free document write title"));
        ActivityController<FreeDocumentFormActivity> controller = Robolectric.buildActivity(FreeDocumentFormActivity.class,
                TestBank.started(letters, FreeDocumentFormActivity.class)).setup();
        FreeDocumentFormActivity form = controller.get();
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(form.getWindow().getDecorView(), "DocumentNumber") != null);
        TestBank.tap(TestBank.formFieldWidget(form, "MessageType").getEditText());
        TestBank.waitUntil(() -> TestBank.dialogShows(type));
        TestBank.tap(TestBank.dialogView(type));
        TestBank.type(TestBank.formFieldWidget(form, "Title").getEditText(), title);
        TestBank.type(TestBank.formFieldWidget(form, "Message").getEditText(), text);
        more.accept(form);
        TestBank.chooseAction(form, "SAVE");
        ActivityController<ActionFormActivity> save = TestBank.actionScenario(form);
        TestBank.waitUntil(() -> TestBank.dialogShows("Save result ok: "));
        TestBank.closeScenario(save);
        // back on the letter's form, which closes with the scenario's result
        controller.pause().resume();
        TestBank.waitUntil(form::isFinishing);
        controller.pause().stop().destroy();
    }

    @Test
    public void twoLettersToTheBankAreSavedAndListed() {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        ContainerActivity letters = TestBank.menuScreen(main, "Free documents");
        TestBank.waitUntil(() -> TestBank.shows(letters.getWindow().getDecorView(), "Free document write title"));
        writeLetter(letters, "Информационное письмо", "Смена директора", "Сообщаем о смене директора с 1 июля.", form -> { });
        writeLetter(letters, "Запрос справки", "Справка об оборотах", "Просим выдать справку об оборотах за июнь.", form -> { });

        // both listed among the drafts, read from the server
        ContainerActivity again = TestBank.menuScreen(main, "Free documents");
        View root = again.getWindow().getDecorView();
        // the inbox drawn first: a page still on its way is drawn into whatever list the screen shows by then
        TestBank.waitUntil(() -> TestBank.shows(root, "Free document drafts") && TestBank.shows(root, "Об изменении тарифов"));
        TestBank.tap(TestBank.findText(root, "Free document drafts"));
        // the letter from the bank leaves the list once the drafts have come
        TestBank.waitUntil(() -> TestBank.shows(root, "Смена директора") && TestBank.shows(root, "Справка об оборотах")
                && TestBank.listText(root, "Об изменении тарифов") == null);
    }

    /** Two unread letters from the bank chosen in the inbox are marked read at once: the list read again shows them read. */
    @Test
    public void chosenLettersFromTheBankAreMarkedRead() {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        ContainerActivity letters = TestBank.menuScreen(main, "Free documents");
        String[] rows = {"О графике работы в праздники", "О новых тарифах на инкассацию"};
        TestBank.waitUntil(() -> TestBank.shows(letters.getWindow().getDecorView(), rows[0])
                && unreadMark(TestBank.findText(letters.getWindow().getDecorView(), rows[0])).isShown());
        ActivityController<ActionFormActivity> scenario = TestBank.actionScenario(TestBank.chooseAndAct(letters, "COMPLETE", rows));
        TestBank.waitUntil(() -> TestBank.dialogShows("Multi mark as read success message: 2. "));
        TestBank.closeScenario(scenario);
        View root = TestBank.menuScreen(main, "Free documents").getWindow().getDecorView();
        for (String row : rows) {
            TestBank.waitUntil(() -> TestBank.shows(root, row) && !unreadMark(TestBank.findText(root, row)).isShown());
        }
    }

    /** The unread mark of the list's row that holds the view. */
    private static View unreadMark(View view) {
        return view.getParent() instanceof androidx.recyclerview.widget.RecyclerView
                ? view.findViewById(ResourceIds.read_indicator) : unreadMark((View) view.getParent());
    }

    /** Attaches the file to the letter as the device's file picker hands it back to the form. */
    private static void attach(FreeDocumentFormActivity form, java.io.File file) {
        TestBank.pickFile(form, TestBank.formFieldWidget(form, "Attachments").findViewById(ResourceIds.add_attachment_layout), file);
        TestBank.waitUntil(() -> TestBank.shows(TestBank.formFieldWidget(form, "Attachments"), file.getName()));
    }

    @Test
    public void letterWithAnAttachmentIsSavedAndTheFileReadsBack() throws Exception {
        java.io.File file = new java.io.File(MBSClient.getAppContext().getCacheDir(), "rekvizity.txt");
        java.nio.file.Files.writeString(file.toPath(), "ИНН 7700000001, КПП 770001001");
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        ContainerActivity letters = TestBank.menuScreen(main, "Free documents");
        TestBank.waitUntil(() -> TestBank.shows(letters.getWindow().getDecorView(), "Free document write title"));
        writeLetter(letters, "Информационное письмо", "Реквизиты", "Направляем наши реквизиты.", form -> attach(form, file));

        // the draft read from the server lists the file; tapping it downloads it and opens it
        ContainerActivity again = TestBank.menuScreen(main, "Free documents");
        View root = again.getWindow().getDecorView();
        // the inbox drawn first, as in twoLettersToTheBankAreSavedAndListed
        TestBank.waitUntil(() -> TestBank.shows(root, "Free document drafts") && TestBank.shows(root, "Об изменении тарифов"));
        TestBank.tap(TestBank.findText(root, "Free document drafts"));
        TestBank.waitUntil(() -> TestBank.shows(root, "Реквизиты"));
        TestBank.tapRow(TestBank.listText(root, "Реквизиты"));
        Activity letter = Robolectric.buildActivity(FreeDocumentFormActivity.class,
                TestBank.started(again, FreeDocumentFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.listText(letter.getWindow().getDecorView(), "rekvizity.txt") != null);
        TestBank.tap(TestBank.listText(letter.getWindow().getDecorView(), "rekvizity.txt"));
        // the first screen the tap starts is the file's viewer (its chooser), not the add-file picker
        Intent[] viewer = new Intent[1];
        TestBank.waitUntil(() -> (viewer[0] = shadowOf(letter).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // the viewer gets the downloaded file through the app's file provider (files/attachments)
        android.net.Uri uri = viewer[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData();
        assertEquals("rekvizity.txt", uri.getLastPathSegment());
        java.io.File downloaded = new java.io.File(new java.io.File(letter.getFilesDir(), "attachments"), uri.getLastPathSegment());
        assertEquals("ИНН 7700000001, КПП 770001001", java.nio.file.Files.readString(downloaded.toPath()));
    }

    /** Opens the counterparties from the main menu (Menu in the bottom menu, then its row). */
    private static ContainerActivity counterparties(MainScreenActivity main) {
        TestBank.bottomMenu(main, -1, () -> TestBank.listText(main.getWindow().getDecorView(), "Contractors") != null);
        TestBank.tapRow(TestBank.listText(main.getWindow().getDecorView(), "Contractors"));
        return Robolectric.buildActivity(ContainerActivity.class, TestBank.started(main, ContainerActivity.class)).setup().get();
    }

    /** Fills the app's own counterparty form (name, INN, one set of requisites) and taps its Add button. */
    private static ContractorFormActivity addContractor(ContainerActivity list, String name, String inn, String account, String bank, String bic) {
        TestBank.tap(TestBank.findText(list.getWindow().getDecorView(), "Add contractor"));
        ContractorFormActivity form = Robolectric.buildActivity(ContractorFormActivity.class,
                TestBank.started(list, ContractorFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(form.getWindow().getDecorView(), "NameShort") != null);
        TestBank.type(TestBank.formFieldWidget(form, "NameShort").getEditText(), name);
        TestBank.type(TestBank.formFieldWidget(form, "INN").getEditText(), inn);
        TestBank.tap(TestBank.findText(TestBank.formFieldWidget(form, "AddRequisites"), "Add requisites"));
        requisites(form, account, bank, bic);
        return form;
    }

    /** Fills the form's new requisites: the account, the bank picked from the banks' dictionary by its name; then Save. */
    private static void requisites(ContractorFormActivity form, String account, String bank, String bic) {
        TestBank.type(TestBank.formFieldWidget(form, "Account1").getEditText(), account);
        TestBank.tap(TestBank.formFieldWidget(form, "BIC1").getEditText());
        TestBank.waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != null);
        View banks = ((androidx.fragment.app.DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("DictionaryDialog")).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(banks, bank));
        TestBank.tap(TestBank.findText(banks, bank));
        TestBank.waitUntil(() -> bic.equals(TestBank.formFieldWidget(form, "BIC1").getFormField().getValue()));
        TestBank.tap(form.findViewById(ResourceIds.save_button));
    }

    @Test
    public void twoCounterpartiesAreAddedWithTheirRequisitesAndListed() {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        ContainerActivity list = counterparties(main);
        TestBank.waitUntil(() -> TestBank.shows(list.getWindow().getDecorView(), "ООО «Арендодатель»"));
        // an INN of 5 digits: the bank's check refuses it
        addContractor(list, "ООО «Ромашка»", "77001", "40702810900000000111", "ПАО «Соседний банк»", "044525000");
        TestBank.waitUntil(() -> TestBank.dialogShows("ИНН - 10 или 12 цифр"));
        addContractor(list, "ООО «Ромашка»", "7700100111", "40702810900000000111", "ПАО «Соседний банк»", "044525000");
        TestBank.waitUntil(() -> TestBank.dialogShows("Contractor successfully created"));
        addContractor(list, "ООО «Лютик»", "7700200222", "40702810900000000222", "АО «Тестовый банк»", "044500001");

        // both listed, read from the server
        ContainerActivity again = counterparties(main);
        TestBank.waitUntil(() -> TestBank.shows(again.getWindow().getDecorView(), "ООО «Ромашка»")
                && TestBank.shows(again.getWindow().getDecorView(), "ООО «Лютик»"));
    }

    /** Taps the counterparty's row in the list and the action of the sheet it opens. */
    private static void sheetAction(ContainerActivity list, String name, int action) {
        View root = list.getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(root, name));
        TestBank.tapRow(TestBank.listText(root, name));
        TestBank.waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag(ContractorBottomFragment.TAG) != null);
        TestBank.tap(((androidx.fragment.app.DialogFragment) list.getSupportFragmentManager()
                .findFragmentByTag(ContractorBottomFragment.TAG)).getDialog().findViewById(action));
    }

    @Test
    public void counterpartyIsEditedAndListedWithItsNewName() {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        ContainerActivity list = counterparties(main);
        sheetAction(list, "ООО «Ландыш»", ResourceIds.item_action_edit);
        ContractorFormActivity form = Robolectric.buildActivity(ContractorFormActivity.class,
                TestBank.started(list, ContractorFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(form.getWindow().getDecorView(), "NameShort") != null);
        TestBank.type(TestBank.formFieldWidget(form, "NameShort").getEditText(), "ООО «Ландыш и партнёры»");
        TestBank.tap(form.findViewById(ResourceIds.save_button));
        TestBank.waitUntil(() -> TestBank.dialogShows("Contractor data successfully changed"));

        ContainerActivity again = counterparties(main);
        TestBank.waitUntil(() -> TestBank.shows(again.getWindow().getDecorView(), "ООО «Ландыш и партнёры»"));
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
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        ContractorRequisitesActivity requisites = requisites(counterparties(main), "ООО «Василёк»");
        TestBank.tap(requisites.findViewById(ResourceIds.actionsButton));
        TestBank.waitUntil(() -> TestBank.dialogShows("Create payment"));
        TestBank.tap(TestBank.dialogView("Create payment"));
        PaymentFormActivity form = TestBank.paymentForm(TestBank.started(requisites, PaymentFormActivity.class));
        assertEquals("40702810500000000777", TestBank.formFieldWidget(form, "ReceiverAccount").getFormField().getValue());
        TestBank.typeIntoField(form, "Amount", "3500");
        TestBank.typeIntoField(form, "Ground", "Оплата цветов по счёту 21. НДС не облагается");
        TestBank.chooseAction(form, "SAVE");
        TestBank.actionScenario(form);
        TestBank.waitUntil(() -> TestBank.dialogShows("Save result ok: Payment order"));

        // saved to the counterparty's account and bank
        View sheet = TestBank.documentPreview(main, "Оплата цветов по счёту 21. НДС не облагается");
        TestBank.waitUntil(() -> TestBank.shows(sheet, "40702.810.5.00000000777") && TestBank.shows(sheet, "ООО «Василёк»"));
    }

    @Test
    public void requisitesAreAddedToACounterparty() {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        ContractorRequisitesActivity requisites = requisites(counterparties(main), "ООО «Василёк»");
        TestBank.tap(requisites.findViewById(ResourceIds.main_action));
        ContractorFormActivity form = Robolectric.buildActivity(ContractorFormActivity.class,
                TestBank.started(requisites, ContractorFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(form.getWindow().getDecorView(), "Account1") != null);
        requisites(form, "40702810100000000778", "АО «Тестовый банк»", "044500001");
        TestBank.waitUntil(() -> TestBank.dialogShows("Payment requisites successfully created"));

        // the counterparty read again from the server has both accounts: the first one's card, the added one's a swipe on
        ContractorRequisitesActivity again = requisites(counterparties(main), "ООО «Василёк»");
        TextView bic = again.findViewById(ResourceIds.bank_bic);
        TestBank.waitUntil(() -> "044525000".equals(bic.getText().toString()));
        swipeLeft(again.findViewById(ResourceIds.recyclerView));
        TestBank.waitUntil(() -> "044500001".equals(bic.getText().toString()));
        assertTrue(wholeInWindow(TestBank.findText(again.getWindow().getDecorView(), "40702810100000000778")));
    }

    /**
     * Swipes the carousel to the left as a finger does: a touch down near its right edge, moves a
     * frame apart over most of its width and the touch up, sent to the window's root.
     */
    private static void swipeLeft(View carousel) {
        View root = carousel.getRootView();
        Rect visible = new Rect();
        assertTrue(carousel.getGlobalVisibleRect(visible));
        float x = visible.right - visible.width() * 0.1f;
        float y = visible.exactCenterY();
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 16L * step, action, x - Math.min(step, 10) * visible.width() * 0.07f, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Whether the view lies whole inside its window. */
    private static boolean wholeInWindow(View view) {
        Rect visible = new Rect();
        return view.getGlobalVisibleRect(visible) && visible.width() == view.getWidth()
                && visible.right <= view.getRootView().getWidth();
    }

    @Test
    public void counterpartyIsCheckedByItsInnFromTheServices() {
        // customer c4 has the register's check (its Services section of the bottom menu offers it)
        MainScreenActivity main = TestBank.signedInMainScreen("smirnov", "Smirnov#2024").get();
        View root = main.getWindow().getDecorView();
        TestBank.bottomMenu(main, 1, () -> TestBank.listText(root, "Check counterpart service title") != null);
        TestBank.tapRow(TestBank.listText(root, "Check counterpart service title"));
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(root, "CounterpartINN") != null);
        TestBank.type(TestBank.fieldWidgetUnder(root, "CounterpartINN").getEditText(), "7700000999");
        TestBank.tap(main.findViewById(ResourceIds.doCheckButton));
        TestBank.waitUntil(() -> TestBank.shows(root, "Адрес массовой регистрации"));
    }

    /** The account's invoices from its sheet, the acts on the other toggle, then the invoices of the payer picked in the filter. */
    @Test
    public void outgoingInvoicesOfTheCustomer() {
        MainScreenActivity main = TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get();
        TestBank.waitUntil(() -> TestBank.shows(main.getWindow().getDecorView(), "Расчётный 40702.810.0.00000000001"));
        ContainerActivity screen = TestBank.openFromSheet(main, "Расчётный 40702.810.0.00000000001", ResourceIds.item_document_flow, ActivityScreen.INVOICES);
        View root = screen.getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(root, "24 000,00 ₽") && TestBank.shows(root, "9 000,00 ₽"));
        assertEquals(true, TestBank.shows(root, "ООО «Василёк»"));
        // the acts of work done, the list's other toggle
        TestBank.tap(screen.findViewById(ResourceIds.btn_two));
        TestBank.waitUntil(() -> TestBank.shows(root, "ООО «Лютик»"));
        TestBank.tap(screen.findViewById(ResourceIds.btn_one));
        TestBank.waitUntil(() -> TestBank.shows(root, "9 000,00 ₽"));
        // the payer picked among the counterparties
        TestBank.tap(screen.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(root, "Payer") != null && TestBank.fieldWidgetUnder(root, "Payer").isShown());
        TestBank.tap(TestBank.fieldWidgetUnder(root, "Payer").getEditText());
        TestBank.waitUntil(() -> TestBank.dialogShows("ООО «Василёк»"));
        TestBank.tapRow(TestBank.dialogView("ООО «Василёк»"));
        TestBank.waitUntil(() -> "ООО «Василёк»".equals(TestBank.fieldWidgetUnder(root, "Payer").getFormField().getValue()));
        TestBank.tap(screen.findViewById(ResourceIds.main_action));
        TestBank.waitUntil(() -> TestBank.shows(root, "24 000,00 ₽") && !TestBank.shows(root, "9 000,00 ₽"));
    }
}
