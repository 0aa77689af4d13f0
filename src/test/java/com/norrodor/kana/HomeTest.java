/*
 * Checks the Kana Tv section shown at start by launching the app through Screen.launch and
 * comparing the visible RecyclerView's rows with Screen.answer, which asks the YouTubeDataServer
 * directly with the same search parameters, including maxResults=50 and order=date. Paging, a
 * result that ends early, tab switches and the tap that opens YouTubeK are covered in turn. The
 * last test points youtube.root at failing or empty servers and records uncaught exceptions from
 * every thread to show nothing crashes.
 */
package com.norrodor.kana;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.norrodor.kana.kanaprograms.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import youtube.YouTubeDataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home and its Kana Tv section: the first list, paging, the end of a show's results, coming back
 * to a tab, playing a video, and searches that fail or find nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void youtube() throws Exception {
        Screen.youtube();
    }

    @Test
    public void startShowsKanaTvAndItsFirstTabNewestFirst() throws Exception {
        Activity home = Screen.launch();

        assertTrue(Screen.shown(home) instanceof Tday);
        assertEquals("Kana Tv", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        assertEquals(6, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        List<String> rows = Screen.shown(Screen.shownList(home));
        assertEquals(Screen.answer("Kana Tv"), rows);
        // 50 is the page size Screen.answer asks for, so a full first page is expected.
        assertEquals(50, rows.size());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        RecyclerView list = Screen.shownList(Screen.launch());

        // Position 49 is the last row of the first 50-row page.
        list.scrollToPosition(49);
        Screen.settle();
        // A drag at the end: its two scroll state changes each ask for the next page.
        long now = SystemClock.uptimeMillis();
        // Each triple is action, y and time offset in ms: down at y=300, a move to y=100 after 100
        // ms and up at 200 ms, an upward drag of 200 px at x=50 that pushes past the end.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 300, 0}, {MotionEvent.ACTION_MOVE, 100, 100}, {MotionEvent.ACTION_UP, 100, 200}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + touch[2], touch[0], 50, touch[1], 0));
        }
        // Only the background searches are awaited; the main looper is left alone for the next
        // assertion.
        Screen.searchesDone();
        // The next page reaches the list only on the main thread, where the RecyclerView reads it.
        assertEquals(50, Screen.rows(list).size());
        // settle runs the main looper, which applies the appended page.
        Screen.settle();

        List<String> rows = Screen.shown(list);
        assertTrue(rows.size() > 50);
        // The first page must stay unchanged in place, and the HashSet check fails if the two page
        // requests appended the same rows twice.
        assertEquals(Screen.answer("Kana Tv"), rows.subList(0, 50));
        assertEquals(rows.size(), new java.util.HashSet<>(rows).size());
    }

    @Test
    public void aSmallShowShowsAllItsVideosAndNothingMoreAtItsEnd() throws Exception {
        Activity home = Screen.launch();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        Screen.settle();
        RecyclerView list = Screen.shownList(home);
        // Tab 1 is the kana passport list; its rows must equal the full answer both before and
        // after a fling to the end, so reaching the end of a finished result adds nothing.
        assertEquals(Screen.answer("kana passport"), Screen.shown(list));

        Screen.scrollToEnd(list);

        assertEquals(Screen.answer("kana passport"), Screen.shown(list));
    }

    @Test
    public void aTabLeftTwoAwayStartsAgainFromTheNewestVideo() throws Exception {
        Activity home = Screen.launch();
        TabLayout tabs = home.findViewById(R.id.tabs);

        // Tab 2 lies two positions from tab 0; after going there and back, tab 0 must show exactly
        // the first answer again.
        tabs.getTabAt(2).select();
        Screen.settle();
        tabs.getTabAt(0).select();
        Screen.settle();

        assertEquals(Screen.answer("Kana Tv"), Screen.shown(Screen.shownList(home)));
    }

    @Test
    public void tappingARowPlaysItsVideo() throws Exception {
        Activity home = Screen.launch();
        RecyclerView list = Screen.shownList(home);
        String id = Screen.rows(list).get(2).getId();

        // The tap goes to the row's mainHolder view, which must start YouTubeK with that row's id
        // in the video_data extra.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mainHolder).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(YouTubeK.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra("video_data"));
        // setup runs onCreate and the player's initialization; the check expects the player view's
        // first child to be a TextView holding the id that onInitializationSuccess passed to
        // loadVideo.
        Activity player = Robolectric.buildActivity(YouTubeK.class, started).setup().get();
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        assertEquals(id, ((TextView) view.getChildAt(0)).getText().toString());
    }

    @Test
    public void failedOrEmptySearchesLeaveAnEmptyListOnScreen() throws Exception {
        String root = System.getProperty("youtube.root");
        // A one-line catalog for a second server, so its plain root search finds nothing.
        File catalog = File.createTempFile("catalog", ".tsv");
        Files.write(catalog.toPath(), Collections.singletonList(
                "abcdefghijk\t2020-01-01T00:00:00.000Z\tSomeone\tA cooking show\tNothing else"), StandardCharsets.UTF_8);
        YouTubeDataServer other = new YouTubeDataServer(catalog.toPath()).start(0);
        int closed;
        // Binding port 0 and closing the socket leaves a port on which nothing listens, so
        // connecting there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background search threads would escape the test; the default handler
        // records them, and finally restores the old one.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            // A closed port, an error answer with no JSON body, and a search that finds nothing.
            for (String empty : new String[]{"http://127.0.0.1:" + closed + "/", other.root() + "none/", other.root()}) {
                System.setProperty("youtube.root", empty);
                Activity home = Screen.launch();

                assertTrue(Screen.rows(Screen.shownList(home)).isEmpty());
                assertFalse(home.isFinishing());
                assertTrue(Screen.shown(home) instanceof Tday);
                // The crash list must stay empty after every root, so a crash is pinned to the
                // root that caused it.
                assertEquals(Collections.emptyList(), crashes);
            }
        } finally {
            // Restoring the root lets later tests in the same JVM use the shared server again.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            System.setProperty("youtube.root", root);
            other.stop();
            catalog.delete();
        }
    }
}
