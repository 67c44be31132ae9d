package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CorpCardLimitFormActivity;
import com.valritix.mbcphone.activities.CorpCardLimitsFormActivity;
import com.valritix.mbcphone.activities.CorpCardPetitionFormActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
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
 * The corporate card jobs of customer c4 (user smirnov): the card list, one card, its operations and limits,
 * the block petition made out for the card.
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

    /** Signs in as smirnov and opens the card list the way its menu item does. */
    private static ContainerActivity cards() {
        MainScreenActivity screen = SbpTest.signIn();
        BottomMenuUtils.openMenuItem(screen, MenuSection.CORP_CARDS);
        return open(screen, ActivityScreen.CORP_CARDS);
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

    @Test
    public void cardShowsItsOperations() {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        assertTrue(shows(card, "Активна"));
        TestBank.tap(card.findViewById(ResourceIds.action_item_operations));
        ContainerActivity operations = open(card, ActivityScreen.CORP_CARD_OPERATIONS);
        SbpTest.waitFor(operations.getWindow().getDecorView(), "АЗС «Трасса»");
        SbpTest.waitFor(operations.getWindow().getDecorView(), "Пополнение карты");
    }

    @Test
    public void cardShowsItsLimits() {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        TestBank.tap(card.findViewById(ResourceIds.action_item_limits));
        Intent intent = TestBank.started(card, CorpCardLimitsFormActivity.class);
        CorpCardLimitsFormActivity limits = Robolectric.buildActivity(CorpCardLimitsFormActivity.class, intent).setup().get();
        SbpTest.waitFor(limits.getWindow().getDecorView(), "Покупки в месяц");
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
        assertTrue(shows(limits, "100 000,00 810"));
        TestBank.tap(TestBank.findText(limits.getWindow().getDecorView(), "Покупки в месяц"));
        Intent edit = TestBank.started(limits, CorpCardLimitFormActivity.class);
        CorpCardLimitFormActivity form = Robolectric.buildActivity(CorpCardLimitFormActivity.class, edit).setup().get();
        DocumentsTest.field(form.getWindow().getDecorView(), "Amount").getEditText().setText("150000.00");
        TestBank.tap(form.findViewById(ResourceIds.saveButton));
        shadowOf(limits).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TestBank.waitUntil(() -> shows(limits, "150 000,00 810"));
        TestBank.tap(limits.findViewById(ResourceIds.actionsButton));
        signBySms(limits);
        // back on the limits form, which closes with the petition signed
        controller.pause().resume();
        TestBank.waitUntil(limits::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(limits).getResultCode());
    }

    /** Signs the petition the form sends to be signed with smirnov's SMS code and closes the result. */
    static void signBySms(Activity form) {
        ActionFormActivity action = Robolectric.buildActivity(ActionFormActivity.class,
                TestBank.started(form, ActionFormActivity.class)).setup().get();
        TestBank.waitUntil(() -> action.findViewById(ResourceIds.code) != null && TestBank.server.getLastCode("smirnov") != null);
        ((EditText) action.findViewById(ResourceIds.code)).setText(TestBank.server.getLastCode("smirnov"));
        TestBank.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Dialog OK") != null);
        assertTrue(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sigh result ok: ") != null);
        TestBank.tap(TestBank.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Dialog OK"));
        TestBank.waitUntil(action::isFinishing);
    }

    @Test
    public void blockPetitionIsMadeOutForTheCard() {
        ContainerActivity card = card(cards(), "SEMEN SMIRNOV");
        TestBank.tap(card.findViewById(ResourceIds.action_item_block_unblock));
        Intent intent = TestBank.started(card, CorpCardPetitionFormActivity.class);
        assertEquals("CorpCardBlock", intent.getStringExtra("DocumentType"));
        assertEquals("BLOCKING", intent.getStringExtra("CORP_CARD_SERVICE_ACTION"));
        CorpCardPetitionFormActivity form = Robolectric.buildActivity(CorpCardPetitionFormActivity.class, intent).setup().get();
        SbpTest.waitFor(form.getWindow().getDecorView(), "220000******0001");
        assertTrue(shows(form, "SEMEN SMIRNOV"));
        assertTrue(shows(form, "101"));
    }
}
