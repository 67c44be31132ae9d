package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CorpCardLimitFormActivity;
import com.valritix.mbcphone.activities.CorpCardLimitsFormActivity;
import com.valritix.mbcphone.activities.CorpCardPetitionFormActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.dialogs.WebPageFragment;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

import app.resources.ResourceIds;

/**
 * The corporate card jobs of customer c4 (user smirnov): the card list, one card, its operations and limits,
 * the petitions a card's state allows (block with its reason, reissue, use abroad, a limit changed) and a new
 * card, each signed by smirnov's SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class CorpCardsTest {

    @BeforeClass
    public static void up() throws Exception {
        TestBank.start();
    }

    @AfterClass
    public static void down() {
        TestBank.stop();
    }

    /** Signs in as smirnov and opens the card list by its item of the main menu. */
    private static ContainerActivity cards() {
        ContainerActivity cards = DocumentsTest.menuScreen(SbpTest.signIn(), "Corp cards title");
        assertEquals(ActivityScreen.CORP_CARDS, cards.getIntent().getSerializableExtra("TARGET_FRAGMENT"));
        return cards;
    }

    /** Opens the card of the holder from the list. */
    private static ContainerActivity card(ContainerActivity cards, String holder) {
        SbpTest.waitFor(cards.getWindow().getDecorView(), holder);
        TestBank.tapRow(TestBank.findText(cards.getWindow().getDecorView(), holder));
        return open(cards, ActivityScreen.CORP_CARD);
    }

    private static ContainerActivity open(Activity from, ActivityScreen target) {
        Intent intent = TestBank.started(from, ContainerActivity.class);
        assertEquals(target, intent.getSerializableExtra("TARGET_FRAGMENT"));
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    static boolean shows(Activity activity, String text) {
        return SbpTest.shows(activity.getWindow().getDecorView(), text);
    }

    /** The cards of an account open from its sheet on the main page. */
    @Test
    public void cardShowsItsOperations() {
        MainScreenActivity screen = SbpTest.signIn();
        SbpTest.waitFor(screen.getWindow().getDecorView(), "р/с 40702.810.0.00000000005");
        ContainerActivity card = card(AccountsTest.openFromSheet(screen, "р/с 40702.810.0.00000000005",
                ResourceIds.item_corp_cards, ActivityScreen.CORP_CARDS), "SEMEN SMIRNOV");
        assertTrue(shows(card, "Активна"));
        TestBank.tap(card.findViewById(ResourceIds.action_item_operations));
        ContainerActivity operations = open(card, ActivityScreen.CORP_CARD_OPERATIONS);
        SbpTest.waitFor(operations.getWindow().getDecorView(), "АЗС «Трасса»");
        SbpTest.waitFor(operations.getWindow().getDecorView(), "Пополнение карты");
    }

    /** The operations of the month are sent to the address typed on the export form, as a file of the format chosen there. */
    @Test
    public void cardOperationsAreExportedToTheAddress() {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        TestBank.tap(card.findViewById(ResourceIds.action_item_operations));
        ContainerActivity operations = open(card, ActivityScreen.CORP_CARD_OPERATIONS);
        SbpTest.waitFor(operations.getWindow().getDecorView(), "Пополнение карты");
        TestBank.waitUntil(() -> operations.findViewById(ResourceIds.export_button).isEnabled());
        TestBank.tap(operations.findViewById(ResourceIds.export_button));
        AccountsTest.exportTo(operations, ResourceIds.exportCSV, "cards@vector.example");

        TestBank.waitUntil(() -> !TestBank.server.getMail("cards@vector.example").isEmpty());
        String letter = TestBank.server.getMail("cards@vector.example").get(0);
        assertTrue(letter, letter.startsWith("operations-0001.csv\n220000******0001\r\n") && letter.contains(";-2500.00;RUB;Покупка;АЗС «Трасса»\r\n")
                && letter.contains(";+10000.00;RUB;Пополнение карты;АО «Тестовый банк»"));
    }

    @Test
    public void cardShowsItsLimits() {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        TestBank.tap(card.findViewById(ResourceIds.action_item_limits));
        Intent intent = TestBank.started(card, CorpCardLimitsFormActivity.class);
        CorpCardLimitsFormActivity limits = Robolectric.buildActivity(CorpCardLimitsFormActivity.class, intent).setup().get();
        SbpTest.waitFor(limits.getWindow().getDecorView(), "Покупки в месяц");
    }

    /** The full number of the user's own digital card opens in the bank's page, as the bank stores it. */
    @Test
    public void digitalCardShowsItsFullNumber() throws Exception {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        TestBank.tap(card.findViewById(ResourceIds.action_item_full_number));
        TestBank.waitUntil(() -> card.getSupportFragmentManager().findFragmentByTag(WebPageFragment.TAG) != null);
        DialogFragment page = (DialogFragment) card.getSupportFragmentManager().findFragmentByTag(WebPageFragment.TAG);
        String url = shadowOf((WebView) page.getDialog().findViewById(ResourceIds.webView)).getLastLoadedUrl();
        assertTrue(url, URLDecoder.decode(url, "UTF-8").contains("<p>2200001234560001</p>"));
    }

    @Test
    public void blockedCardOffersUnblockOnly() {
        ContainerActivity card = card(cards(), "OLGA SMIRNOVA");
        assertTrue(shows(card, "Unblock card"));
        assertFalse(shows(card, "Block card"));
    }

    @Test
    public void limitIsChangedAndSaved() {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        TestBank.tap(card.findViewById(ResourceIds.action_item_limits));
        ActivityController<CorpCardLimitsFormActivity> controller = Robolectric.buildActivity(CorpCardLimitsFormActivity.class,
                TestBank.started(card, CorpCardLimitsFormActivity.class)).setup();
        CorpCardLimitsFormActivity limits = controller.get();
        SbpTest.waitFor(limits.getWindow().getDecorView(), "Покупки в месяц");
        assertTrue(shows(limits, "100 000,00 ₽"));
        TestBank.tap(TestBank.findText(limits.getWindow().getDecorView(), "Покупки в месяц"));
        Intent edit = TestBank.started(limits, CorpCardLimitFormActivity.class);
        CorpCardLimitFormActivity form = Robolectric.buildActivity(CorpCardLimitFormActivity.class, edit).setup().get();
        TestBank.type(DocumentsTest.field(form.getWindow().getDecorView(), "Amount").getEditText(), "150000.00");
        TestBank.tap(form.findViewById(ResourceIds.saveButton));
        shadowOf(limits).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TestBank.waitUntil(() -> shows(limits, "150 000,00 ₽"));
        TestBank.tap(limits.findViewById(ResourceIds.actionsButton));
        signBySms(limits, "Sign result ok: ");
        // back on the limits form, which closes with the petition signed
        controller.pause().resume();
        TestBank.waitUntil(limits::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(limits).getResultCode());
        // the bank keeps each limit's sum in its form, the changed one and the one left as it was
        assertEquals("150000.00", TestBank.server.getSavedField("CorpCardLimitChange", "LimitSum.ccl2"));
        assertEquals("30000.00", TestBank.server.getSavedField("CorpCardLimitChange", "LimitSum.ccl1"));
    }

    /** Signs the petition the form sends to be signed with smirnov's SMS code and closes the result that shows. */
    static void signBySms(Activity form, String result) {
        ActionFormActivity[] action = new ActionFormActivity[1];
        TestBank.typeCode(() -> action[0] = Robolectric.buildActivity(ActionFormActivity.class,
                TestBank.started(form, ActionFormActivity.class)).setup().get(),
                () -> action[0].findViewById(ResourceIds.code), () -> TestBank.server.getLastCode("smirnov"));
        answer(result, "Dialog OK");
        TestBank.waitUntil(action[0]::isFinishing);
    }

    /** Waits for the dialog of an action's result that shows the text and taps its button. */
    static void answer(String text, String button) {
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && SbpTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        TestBank.tap(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
    }

    /** Taps the petition action of the first card and opens the petition form it starts, filled for the card. */
    private static CorpCardPetitionFormActivity petition(int action) {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        TestBank.tap(card.findViewById(action));
        CorpCardPetitionFormActivity form = Robolectric.buildActivity(CorpCardPetitionFormActivity.class,
                TestBank.started(card, CorpCardPetitionFormActivity.class)).setup().get();
        SbpTest.waitFor(form.getWindow().getDecorView(), "220000******0001");
        return form;
    }

    /**
     * A petition of the card's actions (here its reissue; use abroad takes the same form) is signed as chosen on
     * its form, and the bank keeps the choice.
     */
    @Test
    public void cardPetitionIsSignedAsChosen() {
        CorpCardPetitionFormActivity form = petition(ResourceIds.action_item_reissue);
        choose(form, "ReasonText", "Истёк срок действия");
        choose(form, "DeliveryTypeName", "В отделении банка");
        DocumentsTest.chooseAction(form, "SIGN_AND_SEND");
        signBySms(form, "Sign result ok: Reissue corp card petition full title");
        assertEquals("Истёк срок действия", TestBank.server.getSavedField("CorpCardReissue", "ReasonText"));
        assertEquals("dl1", TestBank.server.getSavedField("CorpCardReissue", "DeliveryId"));
    }

    /** A new digital card is issued to the user: the holder comes from the user's person record at the customer. */
    @Test
    public void newDigitalCardPetitionIsSignedForTheUser() {
        ContainerActivity cards = cards();
        TestBank.waitUntil(() -> shows(cards, "Order card"));
        TestBank.tap(TestBank.findText(cards.getWindow().getDecorView(), "Order card"));
        Intent intent = TestBank.started(cards, CorpCardPetitionFormActivity.class);
        assertEquals("CorpCardNew", intent.getStringExtra("DocumentType"));
        CorpCardPetitionFormActivity form = Robolectric.buildActivity(CorpCardPetitionFormActivity.class, intent).setup().get();
        TestBank.waitUntil(() -> DocumentsTest.field(form.getWindow().getDecorView(), "CardTypeName") != null);
        choose(form, "CardTypeName", "Мир Бизнес Цифровая");
        assertEquals("Смирнов", field(form, "CardHolderSurname").getEditText().getText().toString());
        assertFalse(field(form, "CardHolderSurname").getFormField().isEditable());
        DocumentsTest.chooseAction(form, "SIGN_AND_SEND");
        signBySms(form, "Sign result ok: Issue corp card petition title");
        assertEquals("p1", TestBank.server.getSavedField("CorpCardNew", "PersonClientId"));
        assertEquals("Семён", TestBank.server.getSavedField("CorpCardNew", "CardHolderName"));
    }

    @Test
    public void blockPetitionIsSignedWithItsReason() {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        TestBank.tap(card.findViewById(ResourceIds.action_item_block_unblock));
        Intent intent = TestBank.started(card, CorpCardPetitionFormActivity.class);
        assertEquals("CorpCardBlock", intent.getStringExtra("DocumentType"));
        assertEquals("BLOCKING", intent.getStringExtra("CORP_CARD_SERVICE_ACTION"));
        ActivityController<CorpCardPetitionFormActivity> controller = Robolectric.buildActivity(CorpCardPetitionFormActivity.class, intent).setup();
        CorpCardPetitionFormActivity form = controller.get();
        SbpTest.waitFor(form.getWindow().getDecorView(), "220000******0001");
        assertTrue(shows(form, "SEMEN SMIRNOV"));
        assertTrue(shows(form, "101"));
        // the bank's checks: no number, no reason
        TestBank.type(field(form, "DocumentNumber").getEditText(), "");
        DocumentsTest.chooseAction(form, "SIGN_AND_SEND");
        ActivityController<ActionFormActivity> refused = Robolectric.buildActivity(ActionFormActivity.class,
                TestBank.started(form, ActionFormActivity.class)).setup();
        answer("Укажите номер заявления\nУкажите причину блокировки", "No");
        TestBank.waitUntil(refused.get()::isFinishing);
        // the form comes back as the closed action screen goes
        refused.pause().stop().destroy();
        controller.pause().resume();
        TestBank.type(field(form, "DocumentNumber").getEditText(), "7");
        choose(form, "ReasonText", "Другая причина");
        TestBank.type(field(form, "ReasonFullText").getEditText(), "Карта повреждена");
        DocumentsTest.chooseAction(form, "SIGN_AND_SEND");
        signBySms(form, "Sign result ok: Block corp card petition full title");
        assertEquals("Карта повреждена", TestBank.server.getSavedField("CorpCardBlock", "ReasonFullText"));
    }

    /** Scrolls the form to the field of the name and returns its widget. */
    static FormFieldWidget field(Activity form, String name) {
        RecyclerView list = form.findViewById(ResourceIds.recyclerView);
        for (int group = 0; (DocumentsTest.field(list, name) == null || !DocumentsTest.field(list, name).isShown())
                && group < 3 * list.getAdapter().getItemCount(); group++) {
            list.scrollToPosition(group % list.getAdapter().getItemCount());
            TestBank.waitUntil(() -> true);
        }
        return DocumentsTest.field(list, name);
    }

    /** Taps the form's dictionary field and the row of the text in the dictionary it opens. */
    static void choose(AppCompatActivity form, String name, String row) {
        Object before = form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog");
        TestBank.tap(field(form, name).getEditText());
        TestBank.waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != null
                && form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != before);
        View rows = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog")).getDialog().getWindow().getDecorView();
        TestBank.waitUntil(() -> SbpTest.shows(rows, row));
        TestBank.tap(TestBank.findText(rows, row));
        TestBank.waitUntil(() -> row.equals(field(form, name).getFormField().getValue()));
    }
}
