package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.SbpPaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.SBPOrgInfoBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.SbpOperationBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.SbpSalePointBottomFragment;
import com.valritix.mbcphone.structures.MenuSection;
import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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

    /** The main screen of smirnov (customer c4), its accounts loaded. */
    static MainScreenActivity signIn() {
        MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("smirnov", "Smirnov#2024")).setup().get();
        TestBank.waitUntil(() -> !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        return screen;
    }

    /** Signs in as smirnov and opens the SBP hub the way its menu item does. */
    private static MainScreenActivity hub() {
        MainScreenActivity screen = signIn();
        BottomMenuUtils.openMenuItem(screen, MenuSection.SBP);
        TestBank.waitUntil(() -> shows(screen.getWindow().getDecorView(), "Operations feed"));
        return screen;
    }

    /** Taps the hub's section and returns the screen it starts. */
    private static ContainerActivity section(MainScreenActivity screen, String title, ActivityScreen target) {
        TestBank.tapRow(TestBank.findText(screen.getWindow().getDecorView(), title));
        Intent intent = TestBank.started(screen, ContainerActivity.class);
        assertEquals(target, intent.getSerializableExtra("TARGET_FRAGMENT"));
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    static boolean shows(View root, String text) {
        View view = TestBank.findText(root, text);
        return view != null && view.isShown();
    }

    /**
     * Whether a row showing the text is on screen; else scrolls the screen's lists a step on (back
     * to the top from their end), as a finger looking for it does.
     */
    static boolean reveal(View root, String text) {
        if (shows(root, text)) {
            return true;
        }
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            if (list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
            } else {
                list.scrollToPosition(0);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                reveal(((ViewGroup) root).getChildAt(i), text);
            }
        }
        return shows(root, text);
    }

    /** Waits until a row showing the text is on screen, scrolling the lists to find it. */
    static void waitFor(View root, String text) {
        TestBank.waitUntil(() -> reveal(root, text));
    }

    private static View root(ContainerActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void operationsAreListedByDayAndFilteredByDirection() {
        ContainerActivity operations = section(hub(), "Operations feed", ActivityScreen.SBP_OPERATIONS_LIST);
        waitFor(root(operations), "Олег П.");
        waitFor(root(operations), "+1 500,00 ₽");
        assertTrue(shows(root(operations), "-500,00 ₽"));
        operations.findViewById(ResourceIds.btn_two).performClick();
        waitFor(root(operations), "+25 000,00 ₽");
        TestBank.waitUntil(() -> !shows(root(operations), "Олег П."));
    }

    @Test
    public void incomingPaymentOffersARefundAndARejectedOneDoesNot() {
        ContainerActivity operations = section(hub(), "Operations feed", ActivityScreen.SBP_OPERATIONS_LIST);
        waitFor(root(operations), "Оплата заказа 7");
        TestBank.tapRow(TestBank.findText(root(operations), "Оплата заказа 7"));
        DialogFragment rejected = sheet(operations);
        assertEquals(View.GONE, rejected.getDialog().findViewById(ResourceIds.item_action_one).getVisibility());
        rejected.dismiss();
        TestBank.waitUntil(() -> operations.getSupportFragmentManager().findFragmentByTag(SbpOperationBottomFragment.TAG) == null);

        waitFor(root(operations), "Оплата по QR-коду");
        TestBank.tapRow(TestBank.findText(root(operations), "Оплата по QR-коду"));
        DialogFragment paid = sheet(operations);
        TestBank.tap(paid.getDialog().findViewById(ResourceIds.item_action_one));
        Intent refund = TestBank.started(operations, SbpPaymentFormActivity.class);
        assertEquals("SystemFastPayBack", refund.getStringExtra("DocumentType"));
    }

    private static DialogFragment sheet(ContainerActivity operations) {
        TestBank.waitUntil(() -> operations.getSupportFragmentManager().findFragmentByTag(SbpOperationBottomFragment.TAG) != null);
        return (DialogFragment) operations.getSupportFragmentManager().findFragmentByTag(SbpOperationBottomFragment.TAG);
    }

    @Test
    public void salePointsAreListedAndOneIsShownInASheet() {
        ContainerActivity points = section(hub(), "Tsp", ActivityScreen.SBP_SALE_POINTS);
        TestBank.waitUntil(() -> shows(root(points), "Магазин «Вектор»"));
        TestBank.tapRow(TestBank.findText(root(points), "Кофейня на Тестовой"));
        TestBank.waitUntil(() -> points.getSupportFragmentManager().findFragmentByTag(SbpSalePointBottomFragment.TAG) != null);
        DialogFragment sheet = (DialogFragment) points.getSupportFragmentManager().findFragmentByTag(SbpSalePointBottomFragment.TAG);
        assertNotNull(TestBank.findText(sheet.getDialog().getWindow().getDecorView(), "ул. Тестовая, д. 4"));
    }

    @Test
    public void qrCodesAreListedByType() {
        ContainerActivity qr = section(hub(), "Qr c 2 b", ActivityScreen.SBP_QR_CODES);
        TestBank.waitUntil(() -> shows(root(qr), "Заказ 42"));
        assertNull(TestBank.findText(root(qr), "Касса 1"));
    }

    @Test
    public void documentIsListedAndOpensInAPreview() {
        ContainerActivity docs = section(hub(), "Sbp documents", ActivityScreen.SBP_DOCUMENTS);
        waitFor(root(docs), "Олег П.");
        TestBank.tapRow(TestBank.findText(root(docs), "Олег П."));
        TestBank.waitUntil(() -> docs.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        DialogFragment preview = (DialogFragment) docs.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG);
        waitFor(preview.getDialog().getWindow().getDecorView(), "Выплата по договору");
    }

    @Test
    public void organizationDataShowsTheSbpIdOfTheCustomer() {
        MainScreenActivity screen = hub();
        TestBank.tapRow(TestBank.findText(screen.getWindow().getDecorView(), "Organization data"));
        TestBank.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(SBPOrgInfoBottomFragment.TAG) != null);
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(SBPOrgInfoBottomFragment.TAG);
        View info = sheet.getDialog().getWindow().getDecorView();
        assertNotNull(TestBank.findText(info, "MA0000000004"));
        assertNotNull(TestBank.findText(info, "7700000004"));
    }

    @Test
    public void analyticsSumsTheTurnoversOfThePeriod() {
        ContainerActivity analytics = section(hub(), "Sbp analytics", ActivityScreen.SBP_ANALYTICS);
        TestBank.waitUntil(() -> shows(root(analytics), "+26 500,00 ₽"));
        assertTrue(shows(root(analytics), "-800,00 ₽"));
    }

    /**
     * The new-document screen's second card: ivanov (document flow, no SBP) is offered invoices
     * only; smirnov (SBP and SBP B2B in the data) both SBP payments, whose SBP button opens the SBP
     * transfer form.
     */
    @Test
    public void newDocumentScreenOffersSbpPaymentsToTheirCustomer() {
        ActivityController<MainScreenActivity> ivanov = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).setup();
        ContainerActivity other = newDocumentCard(ivanov.get());
        assertTrue(other.findViewById(ResourceIds.btn_new_bill).isShown());
        assertTrue(!other.findViewById(ResourceIds.btn_new_sbp_payment).isShown());
        other.finish();
        ivanov.pause().stop().destroy();

        ContainerActivity chooser = newDocumentCard(signIn());
        TestBank.waitUntil(() -> chooser.findViewById(ResourceIds.btn_new_sbp_payment).isShown());
        assertTrue(chooser.findViewById(ResourceIds.btn_new_sbp_b2b_payment).isShown());
        TestBank.tap(chooser.findViewById(ResourceIds.btn_new_sbp_payment));
        Intent form = TestBank.started(chooser, SbpPaymentFormActivity.class);
        assertEquals("SystemFastPay", form.getStringExtra("DocumentType"));
    }

    /**
     * A transfer from the new-document screen: the receiver's bank picked from the SBP banks, the
     * phone and amount typed; the transfer is saved and listed among the SBP documents.
     */
    @Test
    public void transferToAPhoneAtAChosenBankIsSavedAndListed() {
        ContainerActivity chooser = newDocumentCard(signIn());
        TestBank.waitUntil(() -> chooser.findViewById(ResourceIds.btn_new_sbp_payment).isShown());
        TestBank.tap(chooser.findViewById(ResourceIds.btn_new_sbp_payment));
        SbpPaymentFormActivity form = Robolectric.buildActivity(SbpPaymentFormActivity.class,
                TestBank.started(chooser, SbpPaymentFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.field(form, "ReceiverID") != null);
        TestBank.tap(TestBank.field(form, "ReceiverSbpBankName"));
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "АО «Тестбанк»"));
        TestBank.tapRow(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "АО «Тестбанк»"));
        TestBank.waitUntil(() -> "АО «Тестбанк»".equals(TestBank.field(form, "ReceiverSbpBankName").getText().toString()));
        TestBank.field(form, "ReceiverID").setText("+7 (900) 111-22-33");
        RecyclerView list = form.findViewById(ResourceIds.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestBank.waitUntil(() -> TestBank.field(form, "Amount") != null);
        TestBank.field(form, "Amount").setText("1250");
        TestBank.tap(form.findViewById(ResourceIds.actionsButton));
        TestBank.tap(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save"));
        Robolectric.buildActivity(ActionFormActivity.class, TestBank.started(form, ActionFormActivity.class)).setup();
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save result ok: Transfer via sbp"));
        ContainerActivity docs = section(hub(), "Sbp documents", ActivityScreen.SBP_DOCUMENTS);
        waitFor(root(docs), "-1 250,00 ₽");
        assertTrue(shows(root(docs), "+7 (900) 111-22-33"));
    }

    /** The new-document screen of the menu, its card carousel scrolled to the second card. */
    static ContainerActivity newDocumentCard(MainScreenActivity screen) {
        TestBank.waitUntil(() -> !MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());
        BottomMenuUtils.openMenuItem(screen, MenuSection.NEW_DOCUMENT);
        ContainerActivity chooser = Robolectric.buildActivity(ContainerActivity.class,
                TestBank.started(screen, ContainerActivity.class)).setup().get();
        RecyclerView cards = chooser.findViewById(ResourceIds.new_documents_recycler_view);
        TestBank.waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        cards.scrollToPosition(1);
        TestBank.waitUntil(() -> chooser.findViewById(ResourceIds.btn_new_bill) != null
                && chooser.findViewById(ResourceIds.btn_new_bill).isShown());
        return chooser;
    }
}
