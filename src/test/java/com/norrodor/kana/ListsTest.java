/*
 * Walks one launched app through every list screen in the order of LISTS, reaching each by drawer
 * item and tab as a user would, and compares its rows with Screen.answer for the query that list
 * should send. Mismatches are collected into one list, so a single run names every wrong screen
 * with the fragment shown and its rows.
 */
package com.norrodor.kana;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norrodor.kana.EthiopiaDrama.Betoch;
import com.norrodor.kana.EthiopiaDrama.DanaDrama;
import com.norrodor.kana.EthiopiaDrama.Gorebetamoch;
import com.norrodor.kana.EthiopiaDrama.Mogachoch;
import com.norrodor.kana.EthiopiaDrama.Senselet;
import com.norrodor.kana.EthiopiaDrama.Trta;
import com.norrodor.kana.EthiopiaDrama.Welafen;
import com.norrodor.kana.EthiopiaDrama.Zemen;
import com.norrodor.kana.Option.EthiopiaFilm;
import com.norrodor.kana.Option.Ferihe;
import com.norrodor.kana.Option.Gdaj;
import com.norrodor.kana.Option.Mistr;
import com.norrodor.kana.Option.Tadagnu;
import com.norrodor.kana.Option.YerasMrkogna;
import com.norrodor.kana.Option.yefqrneger;
import com.norrodor.kana.Option.yefqrweg;
import com.norrodor.kana.OtherPrograms.EntewawekalenWey;
import com.norrodor.kana.OtherPrograms.SeifuFantahun;
import com.norrodor.kana.OtherPrograms.Titachn;
import com.norrodor.kana.OtherPrograms.YebetesebChewata;
import com.norrodor.kana.kanadramas.Medresha;
import com.norrodor.kana.kanadramas.QalKidan;
import com.norrodor.kana.kanadramas.ShnqurLboch;
import com.norrodor.kana.kanadramas.YebeqelMenged;
import com.norrodor.kana.kanadramas.YerasMrokogna;
import com.norrodor.kana.kanadramas.Ygbagn;
import com.norrodor.kana.kanadramas.graqegn;
import com.norrodor.kana.kanaprograms.Firma;
import com.norrodor.kana.kanaprograms.Hope;
import com.norrodor.kana.kanaprograms.KanaDrama;
import com.norrodor.kana.kanaprograms.KanaPassport;
import com.norrodor.kana.kanaprograms.Screen;
import com.norrodor.kana.kanaprograms.Shkela;
import com.norrodor.kana.kanaprograms.Taim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Every list screen, reached as a user reaches it, shows what the YouTube stand-in answers for its
 * own query.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /** Drawer item (0: none, Home's own section), tab (-1: no tabs), the list, its query. */
    private static final Object[][] LISTS = {
            {0, 0, KanaDrama.class, "Kana Tv"},
            {0, 1, KanaPassport.class, "kana passport"},
            {0, 2, Shkela.class, "#\u123d\u1240\u120b kana tv"},
            {0, 3, Taim.class, "#time kana tv"},
            {0, 4, Firma.class, "firma kana tv"},
            {0, 5, Hope.class, "hope kana tv"},
            {R.id.drama, 0, Senselet.class, "senselet drama"},
            {R.id.drama, 1, Betoch.class, "betoch drama"},
            {R.id.drama, 2, Mogachoch.class, "mogachoch drama"},
            {R.id.drama, 3, Zemen.class, "zemen drama"},
            {R.id.drama, 4, Welafen.class, "welafen drama"},
            {R.id.drama, 5, Trta.class, "trta drama"},
            {R.id.drama, 6, Gorebetamoch.class, "Gorebetamochu"},
            {R.id.drama, 7, DanaDrama.class, "dana drama"},
            {R.id.preve, 0, graqegn.class, "ግራ-ቀኝ"},
            {R.id.preve, 1, Medresha.class, "መድረሻ"},
            {R.id.preve, 2, QalKidan.class, "ቃል ኪዳን"},
            {R.id.preve, 3, ShnqurLboch.class, "\u123d\u1295\u1241\u122d \u120d\u1266\u127d"},
            {R.id.preve, 4, YebeqelMenged.class, "Yebekel Menged kana tv"},
            {R.id.preve, 5, YerasMrokogna.class, "\u12e8\u122b\u1235 \u121d\u122d\u12ae\u129b"},
            {R.id.preve, 6, Ygbagn.class, "\u12ed\u130d\u1263\u129d"},
            {R.id.lelochprogma, 0, YebetesebChewata.class, "yebeteseb chewata"},
            {R.id.lelochprogma, 1, EntewawekalenWey.class, " እንተዋወቃለን ወይ "},
            {R.id.lelochprogma, 2, SeifuFantahun.class, "seifu fantahun show"},
            {R.id.lelochprogma, 3, Titachn.class, "Tizitachin"},
            {R.id.film, -1, EthiopiaFilm.class, "ethiopian movies"},
            {R.id.tadagnu, -1, Tadagnu.class, "tadagnu "},
            {R.id.feriya, -1, Ferihe.class, "ፈሪሀ  kana tv "},
            {R.id.gdaj, -1, Gdaj.class, "ግዳጅ 24 "},
            {R.id.mistr, -1, Mistr.class, "ምስጢር "},
            {R.id.yefkrneger, -1, yefqrneger.class, "የፍቅር ነገር "},
            {R.id.yefkrweg, -1, yefqrweg.class, "የፍቅር ወግ "},
            {R.id.yereasmrkogna, -1, YerasMrkogna.class, "የራስ ምርኮኛ  "},
    };

    @Test
    public void everyListShowsItsOwnQuerysResults() throws Exception {
        Screen.youtube();
        Activity home = Screen.launch();
        List<String> wrong = new ArrayList<>();
        for (Object[] list : LISTS) {
            // Home's own rows come first, while the launched screen is still showing; every other
            // row re-picks its drawer item, even when that section is already shown.
            if ((int) list[0] != 0) {
                Screen.drawer(home, (int) list[0]);
            }
            // -1 marks a drawer screen without tabs; otherwise the tab is selected in the section
            // just picked.
            if ((int) list[1] >= 0) {
                ((TabLayout) home.findViewById(R.id.tabs)).getTabAt((int) list[1]).select();
            }
            // The pick and the tab switch start background searches, so the check waits until
            // their results reach the list.
            Screen.settle();
            ViewPager pager = home.findViewById(R.id.viewpager);
            // With a pager, the fragment checked is the adapter's item at the current tab; without
            // one it is the fragment in container_body.
            Object shown = pager == null ? Screen.shown(home)
                    : ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            List<String> rows = Screen.shown(Screen.shownList(home));
            // answer URL-encodes the query exactly as written in LISTS, leading and trailing
            // spaces included.
            List<String> answer = Screen.answer((String) list[3]);
            // An empty answer counts as a failure, so a query the catalog does not match cannot
            // pass by comparing two empty lists.
            if (shown.getClass() != list[2] || answer.isEmpty() || !rows.equals(answer)) {
                wrong.add(((Class<?>) list[2]).getSimpleName() + " showed " + shown.getClass().getSimpleName() + " " + rows);
            }
        }
        // Comparing with an empty list makes the failure message print every collected mismatch.
        assertEquals(new ArrayList<String>(), wrong);
    }
}
