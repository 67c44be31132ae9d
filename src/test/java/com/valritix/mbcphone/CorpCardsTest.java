package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CorpCardLimitFormActivity;
import com.valritix.mbcphone.activities.CorpCardLimitsFormActivity;
import com.valritix.mbcphone.activities.CorpCardPetitionFormActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.dialogs.WebPageFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        ContainerActivity cards = TestBank.menuScreen(TestBank.signedInMainScreen("smirnov", "Smirnov#2024").get(), "Corp cards title");
        assertEquals(ActivityScreen.CORP_CARDS, cards.getIntent().getSerializableExtra("TARGET_FRAGMENT"));
        return cards;
    }

    /** Opens the card of the holder from the list. */
    private static ContainerActivity card(ContainerActivity cards, String holder) {
        TestBank.waitUntilShown(cards.getWindow().getDecorView(), holder);
        TestBank.tapRow(TestBank.findText(cards.getWindow().getDecorView(), holder));
        return open(cards, ActivityScreen.CORP_CARD);
    }

    private static ContainerActivity open(Activity from, ActivityScreen target) {
        Intent intent = TestBank.started(from, ContainerActivity.class);
        assertEquals(target, intent.getSerializableExtra("TARGET_FRAGMENT"));
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    /** The cards of an account open from its sheet on the main page. */
    @Test
    public void cardShowsItsOperations() {
        MainScreenActivity screen = TestBank.signedInMainScreen("smirnov", "Smirnov#2024").get();
        TestBank.waitUntilShown(screen.getWindow().getDecorView(), "р/с 40702.810.0.00000000005");
        ContainerActivity card = card(TestBank.openFromSheet(screen, "р/с 40702.810.0.00000000005",
                ResourceIds.item_corp_cards, ActivityScreen.CORP_CARDS), "SEMEN SMIRNOV");
        assertTrue(TestBank.shows(card, "Активна"));
        TestBank.tap(card.findViewById(ResourceIds.action_item_operations));
        ContainerActivity operations = open(card, ActivityScreen.CORP_CARD_OPERATIONS);
        TestBank.waitUntilShown(operations.getWindow().getDecorView(), "АЗС «Трасса»");
        TestBank.waitUntilShown(operations.getWindow().getDecorView(), "Пополнение карты");
    }

    /** The operations of the month are sent to the address typed on the export form, as a file of the format chosen there. */
    @Test
    public void cardOperationsAreExportedToTheAddress() {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        TestBank.tap(card.findViewById(ResourceIds.action_item_operations));
        ContainerActivity operations = open(card, ActivityScreen.CORP_CARD_OPERATIONS);
        TestBank.waitUntilShown(operations.getWindow().getDecorView(), "Пополнение карты");
        TestBank.waitUntil(() -> operations.findViewById(ResourceIds.export_button).isEnabled());
        TestBank.tap(operations.findViewById(ResourceIds.export_button));
        TestBank.exportTo(operations, ResourceIds.exportCSV, "cards@vector.example");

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
        TestBank.waitUntilShown(limits.getWindow().getDecorView(), "Покупки в месяц");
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
        assertTrue(TestBank.shows(card, "Unblock card"));
        assertFalse(TestBank.shows(card, "Block card"));
    }

    @Test
    public void limitIsChangedAndSaved() {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        TestBank.tap(card.findViewById(ResourceIds.action_item_limits));
        ActivityController<CorpCardLimitsFormActivity> controller = Robolectric.buildActivity(CorpCardLimitsFormActivity.class,
                TestBank.started(card, CorpCardLimitsFormActivity.class)).setup();
        CorpCardLimitsFormActivity limits = controller.get();
        TestBank.waitUntilShown(limits.getWindow().getDecorView(), "Покупки в месяц");
        assertTrue(TestBank.shows(limits, "100 000,00 ₽"));
        TestBank.tap(TestBank.findText(limits.getWindow().getDecorView(), "Покупки в месяц"));
        Intent edit = TestBank.started(limits, CorpCardLimitFormActivity.class);
        CorpCardLimitFormActivity form = Robolectric.buildActivity(CorpCardLimitFormActivity.class, edit).setup().get();
        TestBank.type(TestBank.fieldWidgetUnder(form.getWindow().getDecorView(), "Amount").getEditText(), "150000.00");
        TestBank.tap(form.findViewById(ResourceIds.saveButton));
        shadowOf(limits).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TestBank.waitUntil(() -> TestBank.shows(limits, "150 000,00 ₽"));
        TestBank.tap(limits.findViewById(ResourceIds.actionsButton));
        TestBank.signPetitionBySms(limits, "Sign result ok: ");
        // back on the limits form, which closes with the petition signed
        controller.pause().resume();
        TestBank.waitUntil(limits::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(limits).getResultCode());
        // the bank keeps each limit's sum in its form, the changed one and the one left as it was
        assertEquals("150000.00", TestBank.server.getSavedField("CorpCardLimitChange", "LimitSum.ccl2"));
        assertEquals("30000.00", TestBank.server.getSavedField("CorpCardLimitChange", "LimitSum.ccl1"));
    }

    /** Taps the petition action of the first card and opens the petition form it starts, filled for the card. */
    private static CorpCardPetitionFormActivity petition(int action) {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        TestBank.tap(card.findViewById(action));
        CorpCardPetitionFormActivity form = Robolectric.buildActivity(CorpCardPetitionFormActivity.class,
                TestBank.started(card, CorpCardPetitionFormActivity.class)).setup().get();
        TestBank.waitUntilShown(form.getWindow().getDecorView(), "220000******0001");
        return form;
    }

    /**
     * A petition of the card's actions (here its reissue; use abroad takes the same form) is signed as chosen on
     * its form, and the bank keeps the choice.
     */
    @Test
    public void cardPetitionIsSignedAsChosen() {
        CorpCardPetitionFormActivity form = petition(ResourceIds.action_item_reissue);
        TestBank.chooseFromDictionary(form, "ReasonText", "Истёк срок действия");
        TestBank.chooseFromDictionary(form, "DeliveryTypeName", "В отделении банка");
        TestBank.chooseAction(form, "SIGN_AND_SEND");
        TestBank.signPetitionBySms(form, "Sign result ok: Reissue corp card petition full title");
        assertEquals("Истёк срок действия", TestBank.server.getSavedField("CorpCardReissue", "ReasonText"));
        assertEquals("dl1", TestBank.server.getSavedField("CorpCardReissue", "DeliveryId"));
    }

    /** Use abroad in the chosen countries: the country picked on the petition's form reaches the bank. */
    @Test
    public void abroadPetitionNamesTheChosenCountry() {
        CorpCardPetitionFormActivity form = petition(ResourceIds.action_item_using_abroad);
        TestBank.chooseFromDictionary(form, "UsingAbroadType", "В выбранных странах");
        TestBank.tap(TestBank.shownFieldWidget(form, "CountryText").getEditText());
        TestBank.waitUntil(() -> TestBank.dialogShows("Беларусь"));
        // the typed text leaves the countries whose name or code holds it
        searchPicker("бел");
        TestBank.waitUntil(() -> TestBank.dialogShows("Беларусь") && !TestBank.dialogShows("Россия"));
        TestBank.tapRow(TestBank.dialogView("Беларусь"));
        TestBank.waitUntil(() -> "112 Беларусь".equals(TestBank.shownFieldWidget(form, "CountryText").getFormField().getValue()));
        TestBank.chooseAction(form, "SIGN_AND_SEND");
        TestBank.signPetitionBySms(form, "Sign result ok: Using abroad card petition full title");
        assertEquals("112", TestBank.server.getSavedField("CorpCardAbroadOperReq", "CountryCode"));
        assertEquals("1", TestBank.server.getSavedField("CorpCardAbroadOperReq", "UsingSelectively"));
    }

    /** Types the text into the search field of the dictionary picker that shows, as the keyboard does. */
    private static void searchPicker(String text) {
        TestBank.type(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.search_src_text), text);
    }

    /** Opens the new card petition by the card list's "Order card" button. */
    private static CorpCardPetitionFormActivity orderCard() {
        ContainerActivity cards = cards();
        TestBank.waitUntil(() -> TestBank.shows(cards, "Order card"));
        TestBank.tap(TestBank.findText(cards.getWindow().getDecorView(), "Order card"));
        Intent intent = TestBank.started(cards, CorpCardPetitionFormActivity.class);
        assertEquals("CorpCardNew", intent.getStringExtra("DocumentType"));
        CorpCardPetitionFormActivity form = Robolectric.buildActivity(CorpCardPetitionFormActivity.class, intent).setup().get();
        TestBank.waitUntil(() -> TestBank.fieldWidgetUnder(form.getWindow().getDecorView(), "CardTypeName") != null);
        return form;
    }

    /** A new digital card is issued to the user in the picked currency: the holder comes from the user's person record at the customer. */
    @Test
    public void newDigitalCardPetitionIsSignedForTheUser() {
        CorpCardPetitionFormActivity form = orderCard();
        assertEquals("Main card", TestBank.shownFieldWidget(form, "CardKindName").getFormField().getValue());
        TestBank.chooseFromDictionary(form, "CardTypeName", "Мир Бизнес Цифровая");
        assertEquals("Смирнов", TestBank.shownFieldWidget(form, "CardHolderSurname").getEditText().getText().toString());
        assertFalse(TestBank.shownFieldWidget(form, "CardHolderSurname").getFormField().isEditable());
        // the currency picker leaves the currencies whose name or code holds the typed text
        TestBank.tap(TestBank.shownFieldWidget(form, "CurrencyText").getEditText());
        TestBank.waitUntil(() -> TestBank.dialogShows("Евро"));
        searchPicker("юан");
        TestBank.waitUntil(() -> TestBank.dialogShows("Китайский юань") && !TestBank.dialogShows("Евро"));
        TestBank.tapRow(TestBank.dialogView("Китайский юань"));
        TestBank.waitUntil(() -> "156 CNY".equals(TestBank.shownFieldWidget(form, "CurrencyText").getFormField().getValue()));
        TestBank.chooseAction(form, "SIGN_AND_SEND");
        TestBank.signPetitionBySms(form, "Sign result ok: Issue corp card petition title");
        assertEquals("p1", TestBank.server.getSavedField("CorpCardNew", "PersonClientId"));
        assertEquals("CNY", TestBank.server.getSavedField("CorpCardNew", "CardCurrencyIsoCode"));
        assertEquals("Семён", TestBank.server.getSavedField("CorpCardNew", "CardHolderName"));
    }

    /** An additional card to a main card picked among the customer's cards by its holder's name: the bank keeps the main card. */
    @Test
    public void additionalCardPetitionNamesItsMainCard() {
        CorpCardPetitionFormActivity form = orderCard();
        TestBank.chooseFromDictionary(form, "CardKindName", "Additional card");
        TestBank.tap(TestBank.shownFieldWidget(form, "MainCard").getEditText());
        TestBank.waitUntil(() -> TestBank.dialogShows("220000******0002") && TestBank.dialogShows("Add card"));
        searchPicker("семён");
        TestBank.waitUntil(() -> TestBank.dialogShows("220000******0001") && !TestBank.dialogShows("220000******0002"));
        TestBank.tapRow(TestBank.dialogView("220000******0001"));
        TestBank.waitUntil(() -> "220000******0001".equals(TestBank.shownFieldWidget(form, "MainCard").getFormField().getValue()));
        TestBank.chooseAction(form, "SIGN_AND_SEND");
        TestBank.signPetitionBySms(form, "Sign result ok: Issue corp card petition title");
        assertEquals("cc1", TestBank.server.getSavedField("CorpCardNew", "MainCardId"));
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
        TestBank.waitUntilShown(form.getWindow().getDecorView(), "220000******0001");
        assertTrue(TestBank.shows(form, "SEMEN SMIRNOV"));
        assertTrue(TestBank.shows(form, "101"));
        // the bank's checks: no number, no reason
        TestBank.type(TestBank.shownFieldWidget(form, "DocumentNumber").getEditText(), "");
        TestBank.chooseAction(form, "SIGN_AND_SEND");
        ActivityController<ActionFormActivity> refused = Robolectric.buildActivity(ActionFormActivity.class,
                TestBank.started(form, ActionFormActivity.class)).setup();
        TestBank.answerDialog("Укажите номер заявления\nУкажите причину блокировки", "No");
        TestBank.waitUntil(refused.get()::isFinishing);
        // the form comes back as the closed action screen goes
        refused.pause().stop().destroy();
        controller.pause().resume();
        TestBank.type(TestBank.shownFieldWidget(form, "DocumentNumber").getEditText(), "7");
        TestBank.chooseFromDictionary(form, "ReasonText", "Другая причина");
        TestBank.type(TestBank.shownFieldWidget(form, "ReasonFullText").getEditText(), "Карта повреждена");
        TestBank.chooseAction(form, "SIGN_AND_SEND");
        TestBank.signPetitionBySms(form, "Sign result ok: Block corp card petition full title");
        assertEquals("Карта повреждена", TestBank.server.getSavedField("CorpCardBlock", "ReasonFullText"));
    }

}
