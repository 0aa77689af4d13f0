package com.norrodor.kana.kanaprograms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrodor.kana.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.nio.file.Paths;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import youtube.YouTubeDataServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start and the tests share: the YouTube stand-in, the app started as its launcher, and
 * waiting until its searches are done.
 */
public class Screen {

    private static YouTubeDataServer server;
    private static Activity shown;

    /** Runs the stand-in on the shipped catalog, unless youtube.root already names one. */
    public static synchronized void youtube() throws IOException {
        if (server == null && System.getProperty("youtube.root") == null) {
            server = new YouTubeDataServer(Paths.get("stubs/youtube/catalog.tsv")).start(0);
            System.setProperty("youtube.root", server.root());
        }
    }

    /** Starts the manifest's launcher activity and waits for its first lists. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        shown = activity;
        settle();
        return activity;
    }

    /** Waits, 30 s at most, until no search runs and the main looper has nothing left to do. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Each round lets the screen animate and draw, as frames pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (shown != null) {
                View screen = shown.getWindow().getDecorView();
                screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(50);
                if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
                    return;
                }
            }
            Thread.sleep(20);
        }
    }

    /** Waits, 30 s at most, for the searches that were started, without running the main thread. */
    public static void searchesDone() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        while (pool.getCompletedTaskCount() < pool.getTaskCount() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** The list that the screen shows: the current tab's, or the drawer screen's. */
    public static RecyclerView shownList(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        if (pager == null) {
            return activity.findViewById(R.id.recycler_view);
        }
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        return adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.recycler_view);
    }

    /** The rows behind a list. */
    public static List<Page_list_row> rows(RecyclerView list) {
        return ((brRecycleAdapter) list.getAdapter()).placeList;
    }

    /** Picks a drawer item of the screen shown, as a tap does, without waiting for its lists. */
    public static void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The section or drawer screen in container_body. */
    public static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Flings the list to its end, as a user's scroll does, and waits for what that loads. */
    public static void scrollToEnd(RecyclerView list) throws InterruptedException {
        list.smoothScrollToPosition(list.getAdapter().getItemCount());
        settle();
    }

    /** What the stand-in answers to the app's search for the query: "videoId|title|By channel". */
    public static List<String> answer(String query) throws IOException {
        URL url = new URL(System.getProperty("youtube.root") + "youtube/v3/search?part=id,snippet&type=video&order=date"
                + "&maxResults=50&key=test&q=" + URLEncoder.encode(query, "UTF-8"));
        List<String> rows = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement item : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("items")) {
                JsonObject snippet = item.getAsJsonObject().getAsJsonObject("snippet");
                rows.add(item.getAsJsonObject().getAsJsonObject("id").get("videoId").getAsString() + "|"
                        + snippet.get("title").getAsString() + "|By " + snippet.get("channelTitle").getAsString());
            }
        }
        return rows;
    }

    /** The rows that a list shows, in answer's form. */
    public static List<String> shown(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        for (Page_list_row row : rows(list)) {
            shown.add(row.getId() + "|" + row.getName() + "|" + row.getDate());
        }
        return shown;
    }
}
