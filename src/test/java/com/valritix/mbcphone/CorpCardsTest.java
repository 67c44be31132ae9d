package com.valritix.mbcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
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
