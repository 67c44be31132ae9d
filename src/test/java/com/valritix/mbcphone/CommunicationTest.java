package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.valritix.mbcphone.activities.AtmsOfficesActivity;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.dialogs.PushListFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.ms.push.FCMInteractionService;
import com.valritix.mbcphone.screen.news.NewsDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources.ResourceIds;
import app.resources.StringIds;

/** The communication jobs: chat, contacts, letters to the bank, news, pushes, against the server's data. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {

    @BeforeClass
    public static void up() throws Exception {
        TestBank.start();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    /** Signs in and opens the screen of the main menu's row. */
    private static ContainerActivity open(String row) {
        return TestBank.menuScreen(TestBank.signedInMainScreen("ivanov", "Ivanov#2024").get(), row);
    }

    @Test
    public void newsItemOpensWithItsText() {
        ContainerActivity news = open(TestBank.localizedString(StringIds.bankOffersAndNews));
        TestBank.waitUntil(() -> TestBank.shows(news.getWindow().getDecorView(), "Новые возможности приложения"));
        // the must-read item of customer c2 is not the user's
        assertEquals(null, TestBank.findText(news.getWindow().getDecorView(), "Изменение тарифов"));

        TestBank.tapRow(TestBank.findText(news.getWindow().getDecorView(), "Новые возможности приложения"));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                TestBank.started(news, NewsDetailActivity.class)).setup().get();
        TestBank.waitUntil(() -> TestBank.shows(detail.getWindow().getDecorView(),
                "В приложении появился чат с банком и настройка нижнего меню."));
    }

    @Test
    public void letterToTheBankIsSent() {
        ContainerActivity email = TestBank.openFromRow(open("Bank contacts"), ResourceIds.item_email, ContainerActivity.class).get();
        View send = email.findViewById(ResourceIds.actionButton);
        TestBank.type(email.findViewById(ResourceIds.field_subject).findViewById(ResourceIds.fieldValue), "Выписка");
        TestBank.type(email.findViewById(ResourceIds.field_message).findViewById(ResourceIds.fieldValue), "Пришлите выписку за май");
        TestBank.waitUntil(send::isEnabled);
        TestBank.tap(send);
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ResourceIds.action_button) != null);
        // closing the dialog of the sent letter closes the screen
        TestBank.tap(ShadowDialog.getLatestDialog().findViewById(ResourceIds.action_button));
        assertEquals(true, email.isFinishing());
        java.util.Map<String, String> letter = TestBank.server.getLetters("ivanov").get(0);
        assertEquals("Выписка / Пришлите выписку за май", letter.get("s") + " / " + letter.get("t"));
    }

    /** Bank contacts from the menu: the call row dials the bank's first phone, the chat sends a message, then (More) a file and the operator's rating. */
    @Test
    public void contactsCallTheBankAndChat() throws Exception {
        MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).setup().get();
        ContainerActivity contacts = TestBank.menuScreen(screen, "Bank contacts");
        assertEquals(true, TestBank.shows(contacts.getWindow().getDecorView(), "+7 495 000-00-00"));
        TestBank.tap(contacts.findViewById(ResourceIds.item_call));
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:8 800 000-00-00", dial.getData().toString());
        TestBank.tap(contacts.findViewById(ResourceIds.item_chat));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, TestBank.started(contacts, ChatActivity.class)).setup().get();
        EditText message = chat.findViewById(ResourceIds.editTextChatMessage);
        TestBank.waitUntil(message::isShown);
        // at the chat's start no round down button (it shows once the user scrolls up the chat; it covered the More rows' right end)
        assertEquals(false, chat.findViewById(ResourceIds.downButton).isShown());
        TestBank.type(message, "Здравствуйте, нужна справка");
        TestBank.tap(TestBank.findText(chat.getWindow().getDecorView(), "Send"));
        TestBank.waitUntil(() -> TestBank.shows(chat.findViewById(ResourceIds.chat_recycler_view), "Здравствуйте, нужна справка"));
        // More: the menu's rows over the chat; a tap beside them closes it
        TestBank.tap(chat.findViewById(ResourceIds.imageButtonChatMenu));
        TestBank.tap(chat.findViewById(ResourceIds.chat_menu_background));
        assertEquals(false, chat.findViewById(ResourceIds.chat_menu).isShown());
        // More, Attach a file: the user's file picked is sent into the chat
        java.io.File file = java.io.File.createTempFile("vypiska", ".txt");
        java.nio.file.Files.write(file.toPath(), "Выписка за май".getBytes());
        TestBank.tap(chat.findViewById(ResourceIds.imageButtonChatMenu));
        TestBank.pickFile(chat, TestBank.findText(chat.getWindow().getDecorView(), "Attach a file"), file);
        TestBank.waitUntil(() -> TestBank.shows(chat.findViewById(ResourceIds.chat_recycler_view), file.getName()));
        // More, Rate the operator: the stars the user taps reach the chat's operator; a touch on the 4th of 5 stars rates 4
        TestBank.tap(chat.findViewById(ResourceIds.imageButtonChatMenu));
        TestBank.tap(TestBank.findText(chat.getWindow().getDecorView(), "Rate the operator"));
        TestBank.waitUntil(() -> TestBank.dialogShows("Оператор банка"));
        android.widget.RatingBar stars = TestBank.dialogView("Оператор банка").getRootView().findViewById(ResourceIds.ratingBar);
        assertEquals(5, stars.getNumStars());
        // the finger on the 4th star's centre as the bar draws it: its stars side by side from its left, each of the width the bar asks for over its count
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        TestBank.touchView(stars, 3.5f * stars.getMeasuredWidth() / 5 / stars.getWidth());
        assertEquals(4f, stars.getRating(), 0f); // the rate Rate hands on to the chat
        TestBank.answerDialog("Оператор банка", "Rate");
        TestBank.waitUntil(() -> TestBank.localizedString(StringIds.done).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void officesOfTheBankAreListedFromTheMenu() {
        MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class,
                TestBank.loginAs("ivanov", "Ivanov#2024")).setup().get();
        TestBank.closeSignInMessages(screen);
        TestBank.bottomMenu(screen, -1, () -> TestBank.shows(screen.getWindow().getDecorView(), "Offices and atms"));
        TestBank.tapRow(TestBank.findText(screen.getWindow().getDecorView(), "Offices and atms"));
        AtmsOfficesActivity offices = Robolectric.buildActivity(AtmsOfficesActivity.class,
                TestBank.started(screen, AtmsOfficesActivity.class)).setup().get();
        // the map page first (empty without Play services), the toggle turns to the list of the bank's points
        ViewPager pages = offices.findViewById(ResourceIds.viewpager);
        TestBank.waitUntil(() -> pages.getAdapter() != null);
        assertEquals(0, pages.getCurrentItem());
        TestBank.tap(offices.findViewById(ResourceIds.btn_two));
        assertEquals(1, pages.getCurrentItem());
        TestBank.waitUntilShown(pages, "Дополнительный офис «Тверской»");
        TestBank.waitUntilShown(pages, "Банкомат у головного офиса");
        // the title on the toolbar above the toggle; an ATM found with no office shows under the "no offices" row
        int[] title = new int[2], toggle = new int[2];
        offices.findViewById(ResourceIds.title).getLocationInWindow(title);
        offices.findViewById(ResourceIds.btn_container).getLocationInWindow(toggle);
        assertEquals(true, title[1] < toggle[1]);
        TestBank.type(offices.findViewById(ResourceIds.searchText), "банкомат");
        View atm = TestBank.findText(pages, "Банкомат у головного офиса");
        int[] at = new int[2];
        if (atm != null) atm.getLocationInWindow(at);
        assertEquals(true, atm != null && at[1] + atm.getHeight() <= pages.getRootView().getHeight());
        // the ATMs folded by their header's arrow stay folded through the next search, and unfold to their one row
        // the pager's turn to the list goes on as the screen draws its frames (computeScroll; the host draws none)
        TestBank.waitUntil(() -> { pages.computeScroll(); return pages.getScrollX() == pages.getWidth(); });
        java.util.function.Supplier<View> atmsArrow = () -> {
            View header = TestBank.listText(pages, TestBank.localizedString(StringIds.atms));
            while (!(header.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) header = (View) header.getParent();
            return header.findViewById(ResourceIds.arrow);
        };
        TestBank.tap(atmsArrow.get());
        TestBank.type(offices.findViewById(ResourceIds.searchText), "банк");
        assertEquals(false, TestBank.shows(pages, "Банкомат у головного офиса"));
        TestBank.tap(atmsArrow.get());
        java.util.List<View> texts = new java.util.ArrayList<>();
        TestBank.collect(pages, android.widget.TextView.class, texts);
        assertEquals(1, texts.stream().filter(t -> "Банкомат у головного офиса".equals(((android.widget.TextView) t).getText().toString())).count());
    }

    @Test
    public void deviceIsRegisteredForPushesWithItsTokenAtTheStart() {
        TestBank.signedInMainScreen("ivanov", "Ivanov#2024").pause().stop().destroy();
        String pushId = com.valritix.mbcphone.application.MBSClient.getAppContext().getPushManager().getUsualPushId();
        assertEquals(true, !pushId.isEmpty() && TestBank.server.getPushIds().contains(pushId));
    }

    @Test
    public void pushReceivedOnTheSignInScreenIsListed() {
        AuthActivity auth = TestBank.openAuth();
        FCMInteractionService messaging = Robolectric.buildService(FCMInteractionService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage.Builder("bank").addData("text", "Банк обновил тарифы с 1 июля")
                .addData("messagetp", "INFO").addData("subject", "Тарифы").build());
        TestBank.waitUntil(() -> auth.getSupportFragmentManager().findFragmentByTag(PushListFragment.TAG) != null);
        DialogFragment list = (DialogFragment) auth.getSupportFragmentManager().findFragmentByTag(PushListFragment.TAG);
        TestBank.waitUntil(() -> TestBank.findText(list.getDialog().getWindow().getDecorView(), "Банк обновил тарифы с 1 июля") != null);
    }

    @Test
    public void codePushFillsTheSignInCode() {
        AuthActivity auth = TestBank.openAuth();
        View methods = TestBank.petrovsMethods(auth);
        TestBank.whileCodeLives(() -> {
            // petrov chooses his SMS and is asked for the code the bank sent
            TestBank.tap(TestBank.findText(methods, "SMS на +7 *** ***-00-02"));
            TestBank.waitUntil(() -> TestBank.server.getLastCode("petrov") != null && auth.findViewById(ResourceIds.code) != null);

            // the bank's push with the code: the user asks for it, then enters it
            FCMInteractionService messaging = Robolectric.buildService(FCMInteractionService.class).create().get();
            messaging.onMessageReceived(new RemoteMessage.Builder("bank").addData("text", "Код для входа в приложение")
                    .addData("messagetp", "CODE").addData("messageid", "push-code-2").build());
            TestBank.waitUntil(() -> auth.getSupportFragmentManager().findFragmentByTag(PushListFragment.TAG) != null);
            View list = ((DialogFragment) auth.getSupportFragmentManager().findFragmentByTag(PushListFragment.TAG)).getDialog().getWindow().getDecorView();
            TestBank.waitUntil(() -> TestBank.shows(list, "Push action request code"));
            TestBank.tap(TestBank.findText(list, "Push action request code"));
            TestBank.waitUntil(() -> TestBank.shows(list, "Push action enter code"));
            TestBank.tap(TestBank.findText(list, "Push action enter code"));
            EditText code = auth.findViewById(ResourceIds.code);
            TestBank.waitUntil(() -> TestBank.server.getLastCode("petrov").equals(code.getText().toString()));
            assertEquals(true, code.isEnabled());
        });
        // the code confirms the sign-in
        TestBank.started(auth, MainScreenActivity.class);
    }

    /** The bank's fraud alert on a payment it holds opens the payment, with what petrov can do about it. */
    @Test
    public void fraudAlertOpensTheHeldPayment() {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class, TestBank.signInPetrov()).setup().get();
        TestBank.waitUntil(() -> !com.valritix.mbcphone.application.MBSClient.getAppContext().getMainDataManager().bankData.accounts.isEmpty());

        FCMInteractionService messaging = Robolectric.buildService(FCMInteractionService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage.Builder("bank").addData("text", "Банк приостановил платёж 23: проверьте его")
                .addData("messagetp", "FRAUD").addData("messageid", "push-fraud-1").build());
        // the messages of petrov's sign-in that show over the push list are closed as they come on top, none left to open over it
        TestBank.waitUntil(() -> {
            DialogFragment pushes = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(PushListFragment.TAG);
            if (pushes != null && pushes.getDialog() != null && TestBank.onTop(pushes.getDialog().getWindow().getDecorView())
                    && !TestBank.signInMessageToOpen()) {
                return true;
            }
            TestBank.closeSignInMessageOnTop();
            return false;
        });
        View list = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(PushListFragment.TAG)).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(list, "Push action fraud doc confirm"));
        TestBank.tap(TestBank.findText(list, "Push action fraud doc confirm"));
        TestBank.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG) != null);
        View sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(PreviewBottomFragment.TAG)).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> TestBank.shows(sheet, "Предоплата по договору 23. НДС не облагается"));
        assertEquals(true, TestBank.shows(sheet, "Revoke"));
    }
}
