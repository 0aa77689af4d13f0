package com.norrodor.kana.kanaprograms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.norrodor.kana.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import youtube.YouTubeDataServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start and the tests share: the YouTube stand-in, the app started as its launcher, and
 * waiting until its searches are done.
 */
public class Screen {

    private static YouTubeDataServer server;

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
        settle();
        return activity;
    }

    /** Waits, 30 s at most, until no search runs and the main looper has nothing left to do. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(50);
                if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
            Thread.sleep(20);
        }
    }

    /** The list that the screen shows: the current tab's, or the drawer screen's. */
    public static RecyclerView shownList(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        if (pager == null) {
            return (RecyclerView) activity.findViewById(R.id.recycler_view);
        }
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        return (RecyclerView) adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.recycler_view);
    }

    /** The rows behind a list. */
    public static List<Page_list_row> rows(RecyclerView list) {
        return ((brRecycleAdapter) list.getAdapter()).placeList;
    }
}
