/*
 * Drives the navigation drawer of one launched home activity per test and reads back the fragment
 * in container_body after each pick. Screen.drawer idles the main looper but does not wait for
 * searches, so tests that compare list rows call Screen.settle first. SCREENS pairs each
 * screen-opening item with the exact fragment class expected. The tests check fragment swaps
 * between every pair of items, the first tab's rows after section switches, the rate dialog, the
 * Telegram intent, and Back.
 */
package com.norrodor.kana;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.norrodor.kana.EthiopiaDrama.EthiopiaDrama;
import com.norrodor.kana.Option.EthiopiaFilm;
import com.norrodor.kana.Option.Ferihe;
import com.norrodor.kana.Option.Gdaj;
import com.norrodor.kana.Option.Mistr;
import com.norrodor.kana.Option.Tadagnu;
import com.norrodor.kana.Option.YerasMrkogna;
import com.norrodor.kana.Option.yefqrneger;
import com.norrodor.kana.Option.yefqrweg;
import com.norrodor.kana.OtherPrograms.OtherPrograms;
import com.norrodor.kana.kanadramas.OldKanaDramas;
import com.norrodor.kana.kanaprograms.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The navigation drawer of every section and drawer screen: where each item leads, the tabs after
 * a section switch, rating, Telegram, and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Each drawer item that opens a screen, and the screen it opens. */
    private static final Object[][] SCREENS = {
            {R.id.kana, Tday.class},
            {R.id.drama, EthiopiaDrama.class},
            {R.id.preve, OldKanaDramas.class},
            {R.id.lelochprogma, OtherPrograms.class},
            {R.id.film, EthiopiaFilm.class},
            {R.id.tadagnu, Tadagnu.class},
            {R.id.feriya, Ferihe.class},
            {R.id.gdaj, Gdaj.class},
            {R.id.mistr, Mistr.class},
            {R.id.yefkrneger, yefqrneger.class},
            {R.id.yefkrweg, yefqrweg.class},
            {R.id.yereasmrkogna, YerasMrkogna.class},
    };

    private Activity home;

    /**
     * Screen.youtube starts the shared YouTubeDataServer only while youtube.root is unset, and
     * launch waits until the launcher's first searches have been applied.
     */
    @Before
    public void launch() throws Exception {
        Screen.youtube();
        home = Screen.launch();
    }

    @Test
    public void everyItemOpensItsScreenFromEveryScreen() {
        // Failures from all 144 pairs are gathered and compared with an empty list, so one run
        // reports every wrong transition instead of stopping at the first.
        List<String> wrong = new ArrayList<>();
        for (Object[] from : SCREENS) {
            for (Object[] to : SCREENS) {
                Screen.drawer(home, (int) from[0]);
                Fragment before = Screen.shown(home);
                Screen.drawer(home, (int) to[0]);
                Fragment after = Screen.shown(home);
                // from == to compares the row arrays themselves: picking the item already shown
                // must keep the same fragment instance, and any other item must replace it with
                // one of the target's exact class; kana then kana expects before == after, kana
                // then drama a new EthiopiaDrama.
                if (after.getClass() != to[1] || (from == to) != (before == after)) {
                    wrong.add(((Class<?>) from[1]).getSimpleName() + " -> " + after.getClass().getSimpleName());
                }
            }
        }
        assertEquals(new ArrayList<String>(), wrong);
    }

    @Test
    public void tabsAfterASectionSwitchShowThatSectionsLists() throws Exception {
        // Each stop pairs a drawer item with the query its first tab should show; film has no
        // tabs, so null skips its check, and sections are revisited in another order to catch tabs
        // still holding the previous section's lists.
        Object[][] trip = {
                {R.id.drama, "senselet drama"}, {R.id.preve, "ግራ-ቀኝ"}, {R.id.lelochprogma, "yebeteseb chewata"},
                {R.id.film, null}, {R.id.kana, "Kana Tv"}, {R.id.drama, "senselet drama"},
                {R.id.lelochprogma, "yebeteseb chewata"}, {R.id.preve, "ግራ-ቀኝ"}, {R.id.kana, "Kana Tv"},
        };
        for (Object[] stop : trip) {
            Screen.drawer(home, (int) stop[0]);
            // The lists load through background searches, so the check waits for them to finish
            // and reach the main thread.
            Screen.settle();
            if (stop[1] != null) {
                assertEquals(Screen.answer((String) stop[1]), Screen.shown(Screen.shownList(home)));
            }
        }
    }

    @Test
    public void rateOpensTheAppsPromptAndItsRateButtonThePlayStore() {
        for (int section : new int[]{R.id.kana, R.id.drama, R.id.film}) {
            Screen.drawer(home, section);
            Screen.drawer(home, R.id.nav_share);

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
            assertEquals("በዚህ መተግበሪያ ደረጃ በመስጠት ብዙ ተጠቃሚዎች ጋር እንድንደርስ ሊያግዙን ይችላሉ", shadowOf(dialog).getMessage().toString());
            assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
            // The prompt offers only the positive and neutral choices; a negative button exists
            // but must not be visible.
            assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The click's handler runs on the main looper, so it is idled before the started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each section's
            // check sees only the intent its own click started.
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse(StringStorage.playStoreLink), store.getData());
        }
    }

    @Test
    public void telegramOpensTheChannelInEverySection() {
        for (int section : new int[]{R.id.kana, R.id.drama, R.id.preve, R.id.lelochprogma, R.id.gdaj}) {
            Screen.drawer(home, section);
            Screen.drawer(home, R.id.nav_send);

            Intent telegram = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, telegram.getAction());
            assertEquals(Uri.parse(StringStorage.telegramLink), telegram.getData());
        }
    }

    @Test
    public void backOnADrawerScreenReturnsToTday() {
        for (Object[] screen : SCREENS) {
            // Home's own item, whose screen is Tday itself, and the three tabbed sections are left
            // out, leaving only the single-list drawer screens.
            if (screen[0].equals(R.id.kana) || screen[0].equals(R.id.drama) || screen[0].equals(R.id.preve)
                    || screen[0].equals(R.id.lelochprogma)) {
                continue;
            }
            Screen.drawer(home, (int) screen[0]);
            // The fragment transaction is given time on the main looper before the class is
            // checked exactly.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertSame(screen[1], Screen.shown(home).getClass());

            // A down and up pair of KEYCODE_BACK events makes one Back press; every later
            // iteration then starts again from Tday.
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(Screen.shown(home) instanceof Tday);
        }
    }
}
