package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.application.MBSClient;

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
        View view = TestBank.findText(root, text);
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
        assertNull(TestBank.findText(root, "ИП Сидоров"));

        TestBank.tapRow(TestBank.findText(root, "ООО «Василёк»"));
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

        TestBank.tapRow(TestBank.findText(root, "Об изменении тарифов"));
        Intent intent = TestBank.started(screen, FreeDocumentFormActivity.class);
        Activity letter = Robolectric.buildActivity(FreeDocumentFormActivity.class, intent).setup().get();
        TestBank.waitUntil(() -> shows(letter.getWindow().getDecorView(),
                "Уважаемый клиент! С 1 августа меняются тарифы на расчётное обслуживание."));
    }

    /** Signs in as ivanov; the main screen stays. */
    private static MainScreenActivity mainScreen() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).setup().get();
        TestBank.waitUntil(() -> !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        return main;
    }

    /** Writes a letter from the letters screen: message type (picked from the bank's list), subject and text, then Save. */
    private static void writeLetter(ContainerActivity letters, String type, String title, String text) {
        TestBank.tap(TestBank.findText(letters.getWindow().getDecorView(), "Free document write title"));
        ActivityController<FreeDocumentFormActivity> controller = Robolectric.buildActivity(FreeDocumentFormActivity.class,
                TestBank.started(letters, FreeDocumentFormActivity.class)).setup();
        FreeDocumentFormActivity form = controller.get();
        TestBank.waitUntil(() -> DocumentsTest.field(form.getWindow().getDecorView(), "DocumentNumber") != null);
        TestBank.tap(DocumentsTest.shown(form, "MessageType").getEditText());
        TestBank.waitUntil(() -> DocumentsTest.dialogShows(type));
        TestBank.tap(DocumentsTest.dialogText(type));
        DocumentsTest.shown(form, "Title").getEditText().setText(title);
        DocumentsTest.shown(form, "Message").getEditText().setText(text);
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
        writeLetter(letters, "Информационное письмо", "Смена директора", "Сообщаем о смене директора с 1 июля.");
        writeLetter(letters, "Запрос справки", "Справка об оборотах", "Просим выдать справку об оборотах за июнь.");

        // both listed among the drafts, read from the server
        ContainerActivity again = DocumentsTest.menuScreen(main, "Free documents");
        View root = again.getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(root, "Free document drafts"));
        TestBank.findText(root, "Free document drafts").performClick();
        TestBank.waitUntil(() -> shows(root, "Смена директора") && shows(root, "Справка об оборотах"));
        assertNull(TestBank.findText(root, "Об изменении тарифов"));
    }

    @Test
    public void outgoingInvoicesOfTheCustomer() {
        ContainerActivity screen = open(ActivityScreen.INVOICES);
        View root = screen.getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(root, "24 000,00 ₽"));
        assertEquals(true, shows(root, "ООО «Василёк»"));
    }
}
