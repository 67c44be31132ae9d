package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ConfirmFragment;
import com.valritix.mbcphone.fragments.MainFragment;
import com.valritix.mbcphone.screen.news.NewsDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ResourceIds;

/** The main page after sign-in: MainScreenActivity, MainFragment and its data workers against the server. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @BeforeClass
    public static void up() throws Exception {
        TestBank.start();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    /** Signs in and builds the main screen; its message of the previous sign-in closed. */
    private static MainScreenActivity mainScreen(String login, String password) {
        MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class, TestBank.loginAs(login, password)).setup().get();
        TestBank.closeSignInMessages(screen);
        return screen;
    }

    @Test
    public void accountsOfTheUserShow() {
        MainScreenActivity screen = mainScreen("ivanov", "Ivanov#2024");

        TestBank.waitUntil(() -> TestBank.shows(screen, "Расчётный 40702.810.0.00000000001"));
        assertEquals(true, TestBank.shows(screen, "Текущий валютный 40702.840.0.00000000002"));
        assertEquals(true, TestBank.shows(screen, "1 250 000,50"));
        assertEquals(true, TestBank.shows(screen, "ООО «Ромашка»"));
        assertEquals(true, screen.getSupportFragmentManager().findFragmentById(ResourceIds.content) instanceof MainFragment);
        // the bottom menu of the server's menu dictionary (Main, Services for the conversion deals, New document for the rouble account, and Menu; the others need licences c1 lacks)
        Menu menu = ((BottomNavigationView) screen.findViewById(ResourceIds.navigation)).getMenu();
        int visible = 0;
        for (int i = 0; i < menu.size(); i++) {
            visible += menu.getItem(i).isVisible() ? 1 : 0;
        }
        assertEquals(4, visible);
        assertEquals(true, menu.getItem(0).isChecked());
    }

    @Test
    public void fullScreenBannerRunsBeforeThePage() {
        // nothing tapped: the messages of the sign-in, shown as the page's data comes, are left open
        MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class, TestBank.loginAs("ivanov", "Ivanov#2024")).setup().get();

        TestBank.waitUntil(() -> screen.findViewById(ResourceIds.banner_image) != null
                && screen.findViewById(ResourceIds.banner_image).isShown());
        assertEquals(false, TestBank.shows(screen, "Расчётный 40702.810.0.00000000001"));
        // the banner's 10 s run out, the page follows
        TestBank.waitUntil(() -> TestBank.shows(screen, "Расчётный 40702.810.0.00000000001"));
    }

    @Test
    public void seizuresOfAllAccountsShowOnThePage() {
        MainScreenActivity screen = mainScreen("ivanov", "Ivanov#2024");
        // all rouble accounts chosen: the seized amount and the filings' amount of the customer's accounts
        TestBank.waitUntil(() -> TestBank.shows(screen, "25 000,00 ₽"));
        assertEquals(true, TestBank.shows(screen, "7 300,00 ₽"));
    }

    @Test
    public void bannerTappedIsCountedAndAHiddenOneStaysHidden() {
        MainScreenActivity screen = mainScreen("ivanov", "Ivanov#2024");
        // the user taps once the page's spinner has stopped: the blocks above the banner (the payments' counts) no longer move it
        TestBank.waitUntil(() -> banner(screen) != null && banner(screen).isShown()
                && !((SwipeRefreshLayout) screen.findViewById(ResourceIds.swipeContainer)).isRefreshing());
        // a tap on the banner's picture (the bank's, purple) opens its link and tells the bank
        android.widget.ImageView picture = screen.findViewById(ResourceIds.bannerImage);
        assertEquals(0xFF7B3FA0, ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
        TestBank.tap(picture);
        Intent[] link = new Intent[1];
        TestBank.waitUntil(() -> (link[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, link[0].getAction());
        TestBank.waitUntil(() -> TestBank.server.getBannerClicks("bn1") == 1);

        TestBank.tap(banner(screen));
        TestBank.tap(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Не интересно"));
        TestBank.waitUntil(() -> TestBank.server.getHiddenBanner("ivanov", "bn1") != null);

        // the next sign-in shows the page without it
        MainScreenActivity next = mainScreen("ivanov", "Ivanov#2024");
        TestBank.waitUntil(() -> TestBank.shows(next, "Оплата по счёту № 15. Без НДС"));
        assertEquals(null, banner(next));
    }

    /** The close button of the page's banner, the page scrolled to it, or null. */
    private static View banner(MainScreenActivity screen) {
        return TestBank.scrolled(screen.getWindow().getDecorView(), view -> view.findViewById(ResourceIds.bannerCloseButton));
    }

    @Test
    public void searchFromThePageShowsAllOfAGroup() {
        MainScreenActivity screen = mainScreen("ivanov", "Ivanov#2024");
        TestBank.waitUntil(() -> TestBank.shows(screen, "Search"));
        TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), "Search"));
        ContainerActivity search = Robolectric.buildActivity(ContainerActivity.class,
                TestBank.started(screen, ContainerActivity.class)).setup().get();
        TestBank.typeSearchQuery(search, "7700000");
        // the operations' group shows three of five and offers the rest
        TestBank.waitUntil(() -> TestBank.listText(search.getWindow().getDecorView(), "Search show all") != null);
        assertNull(TestBank.listText(search.getWindow().getDecorView(), "АО «Луч»"));
        TestBank.tap(TestBank.listText(search.getWindow().getDecorView(), "Search show all"));
        ContainerActivity details = Robolectric.buildActivity(ContainerActivity.class,
                TestBank.started(search, ContainerActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.listText(details.getWindow().getDecorView(), "АО «Луч»") != null);
    }

    @Test
    public void paymentOrdersReplaceTheOperationsInTheFeed() {
        MainScreenActivity screen = mainScreen("ivanov", "Ivanov#2024");
        TestBank.waitUntil(() -> TestBank.shows(screen, "Оплата по счёту № 15. Без НДС"));
        // the radio button takes the tap itself
        TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), "Payment orders"));
        TestBank.waitUntil(() -> TestBank.listText(screen.getWindow().getDecorView(),
                "Оплата по договору 7 от 01.06.2024. НДС не облагается") != null);
        assertEquals(false, TestBank.shows(screen, "Оплата по счёту № 15. Без НДС"));
    }

    /** The page's notice of the must-read news of petrov's own customer opens them; the news opens with its text. */
    @Test
    public void mustReadNewsOpenFromThePagesNotice() {
        MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class, TestBank.signInPetrov()).setup().get();
        TestBank.chooseCustomer(screen, "ИП Петров П. П.");
        String action = TestBank.localizedString(app.resources.StringIds.goToNewsAction);
        TestBank.waitUntil(() -> TestBank.shows(screen, action));
        TestBank.tap(TestBank.findText(screen.getWindow().getDecorView(), action));
        ContainerActivity news = Robolectric.buildActivity(ContainerActivity.class,
                TestBank.started(screen, ContainerActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.shows(news.getWindow().getDecorView(), "Изменение тарифов"));
        TestBank.tapRow(TestBank.findText(news.getWindow().getDecorView(), "Изменение тарифов"));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                TestBank.started(news, NewsDetailActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.shows(detail.getWindow().getDecorView(),
                "С 1 июля меняются тарифы на расчётно-кассовое обслуживание."));
    }

    @Test
    public void switchingCustomerShowsItsAccounts() {
        MainScreenActivity screen = mainScreen("sidorov", "Sidorov#2024");
        TestBank.waitUntil(() -> TestBank.shows(screen, "Расчётный 40702.810.0.00000000001"));

        TestBank.chooseCustomer(screen, "ООО «Демо»");

        TestBank.waitUntil(() -> TestBank.shows(screen, "Расчётный 40702.810.0.00000000004"));
        assertEquals(false, TestBank.shows(screen, "Расчётный 40702.810.0.00000000001"));
    }

    @Test
    public void logOffClosesTheSessionAndReturnsToSignIn() {
        MainScreenActivity screen = mainScreen("ivanov", "Ivanov#2024");
        // the user logs off from the page drawn with its accounts
        TestBank.waitUntil(() -> TestBank.shows(screen, "Расчётный 40702.810.0.00000000001"));
        String session = MBSClient.getAppContext().getErrorHandler().screenModule.token;
        assertEquals(true, TestBank.server.isOpen(session));

        MBSClient.getAppContext().getLogoffManager().confirmLogoffAndGoAuth(screen);
        TestBank.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.TAG) != null);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmFragment.TAG);
        TestBank.tap(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        TestBank.waitUntil(() -> !TestBank.server.isOpen(session));
        assertNull(MBSClient.getAppContext().getErrorHandler().screenModule.token);
        assertEquals(AuthActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
