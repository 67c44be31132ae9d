package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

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

    @Test
    public void outgoingInvoicesOfTheCustomer() {
        ContainerActivity screen = open(ActivityScreen.INVOICES);
        View root = screen.getWindow().getDecorView();
        TestBank.waitUntil(() -> shows(root, "24 000,00 ₽"));
        assertEquals(true, shows(root, "ООО «Василёк»"));
    }
}
