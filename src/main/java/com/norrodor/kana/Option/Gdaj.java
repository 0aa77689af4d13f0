/*
 * Shows a list of YouTube search results for one fixed query, loaded a page at a time, and sends
 * drawer choices to other screens. onCreateView builds the toolbar, drawer and a one-column list,
 * then starts a ServiceTask for the first page; reaching the bottom of the list starts another
 * through loadNextPage. Each task runs the search off the main thread and stores the next page
 * token in nextpagelist and istoken. It builds rows, then on the main thread appends them to data
 * and calls completedRequest, which refreshes the adapter. Tapping a row opens YouTubeK with that
 * video's id, while back or a drawer item replaces container_body with another fragment.
 */
package com.norrodor.kana.Option;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.norrodor.kana.EthiopiaDrama.EthiopiaDrama;
import com.norrodor.kana.Home;
import com.norrodor.kana.LatentLoaderApplication;
import com.norrodor.kana.OtherPrograms.OtherPrograms;
import com.norrodor.kana.R;
import com.norrodor.kana.ServerResponseListener;
import com.norrodor.kana.StringStorage;
import com.norrodor.kana.Tday;
import com.norrodor.kana.YouTubeK;
import com.norrodor.kana.connections.ServiceTaskInterface;
import com.norrodor.kana.kanadramas.OldKanaDramas;
import com.norrodor.kana.kanaprograms.Page_list_row;
import com.norrodor.kana.kanaprograms.brRecycleAdapter;

import im.delight.apprater.AppRater;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The same object serves as the drawer's item listener and as the ServerResponseListener for its
 * own search tasks, so task callbacks land back in this fragment.
 */
public class Gdaj extends Fragment implements NavigationView.OnNavigationItemSelectedListener, ServerResponseListener {
    private FragmentManager fragmentManager;

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private brRecycleAdapter adapter;
    /**
     * Backing list shared with the adapter. It only grows: each page's rows are appended in the
     * order the API returned them, so a list position is also an index into this list.
     */
    private List<Page_list_row> data;

    private boolean flag;

    private View rootView;

    private ProgressDialog mLoadingDialog = null;
    // Paging state shared by all search tasks started from this fragment
    private String nextpagelist = "a";
    /**
     * Stays false until the first page with items arrives. After that, istoken true with
     * nextpagelist null means the last page has been read. Before then, nextpagelist's starting
     * value is never sent as a token.
     */
    private boolean istoken = false;
    private static final String PROPERTIES_FILENAME = "youtube.properties";
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private static YouTube youtube;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout supplies the toolbar, drawer, navigation view and recycler view
        // looked up below.
        rootView = inflater.inflate(R.layout.beatcatagorie, container, false);
        final View view = rootView;

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("ግዳጅ 24");
        Home.showInterstitial();
        Home.loadInterstitial();

        DrawerLayout drawer = rootView.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is open or closed.
        toggle.syncState();

        NavigationView navigationView = rootView.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        data = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recycler_view);
        // A staggered grid with one vertical span behaves as a plain scrolling list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The adapter shares this list; the task appends to it, and completedRequest then calls
        // notifyDataSetChanged.
        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once nothing lies below the visible rows. Every
                // scroll state change at the bottom calls loadNextPage, so more than one task can
                // be started for the same position.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage();

                }
            }

        });
        brRecycleAdapter.OnItemClickListener clickListener = new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(getActivity(), YouTubeK.class);
                // The position indexes data directly, which matches the adapter because both use
                // the same list.
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);
            }
        };
        adapter.setOnItemClickListener(clickListener);
        // The query here must stay the same as in loadNextPage. Otherwise later pages would come
        // from a different search than the first.
        if ("ግዳጅ 24 ".length() > 0) {
            // Request code 1 is the only code that doInBackground searches for and that
            // prepareRequest gives a message.
            ServiceTask serviceTask = new ServiceTask(1, 1);
            serviceTask.setmServerResponseListener(this);
            serviceTask.execute("ግዳጅ 24 ");
        }


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable and focused, or its key listener never receives the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is acted on and consumed. The key-down and all other
                // keys return false and pass on to other handlers.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.container_body, new Tday());
                        onPause();
                        fragmentTransaction.commit();
                        return true;

                    }

                }
                return false;
            }
        });
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each navigation branch replaces container_body with a new instance of the chosen
        // fragment. The gdaj branch does nothing because this screen is already shown.
        int id = item.getItemId();


        if (id == R.id.tadagnu) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Tadagnu());
            onPause();
            fragmentTransaction.commit();


        } else if (id == R.id.kana) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Tday());
            onPause();
            fragmentTransaction.commit();


        } else if (id == R.id.feriya) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Ferihe());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.gdaj) {
            // already on this screen

        } else if (id == R.id.mistr) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Mistr());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.yefkrneger) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new yefqrneger());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.yefkrweg) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new yefqrweg());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.yereasmrkogna) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new YerasMrkogna());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.preve) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new OldKanaDramas());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.drama) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new EthiopiaDrama());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.film) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new EthiopiaFilm());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.lelochprogma) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new OtherPrograms());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.nav_share) {
            // Zero days and zero launches before the prompt mean the rating dialog can show as
            // soon as the item is picked.
            AppRater appRater = new AppRater(getActivity());
            appRater.setDaysBeforePrompt(0);
            appRater.setLaunchesBeforePrompt(0);
            appRater.setPhrases("Rate this app", "በዚህ መተግበሪያ ደረጃ በመስጠት ብዙ ተጠቃሚዎች ጋር እንድንደርስ ሊያግዙን ይችላሉ", "Rate now", "Later", "");
            appRater.setTargetUri(StringStorage.playStoreLink);
            appRater.show();
        } else if (id == R.id.nav_send) {
            // Opens the stored link in whichever app handles ACTION_VIEW for that Uri.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringStorage.telegramLink));
            startActivity(intent);

        }

        // The drawer closes after every item, including ids matched by no branch. Returning true
        // marks the item as handled.
        DrawerLayout drawer = rootView.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

    }
    /**
     * An inner class, so each task reads and writes the fragment's nextpagelist, istoken and data.
     * Its result array holds the request code at index 0 and the page's SearchResult list, or
     * null, at index 1. Like any AsyncTask, an instance can be executed only once, so each page
     * needs a new task.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {
        private final String TAG = ServiceTask.class.getSimpleName();
        /**
         * Must be set before execute, because onPreExecute and doInBackground call it without a
         * null check.
         */
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode = 0;
        private int page;
        private String token;
        public ServiceTask(int requestCode, int page) {
            this.mRequestCode = requestCode;
            this.page = page;
        }


        public void setmServerResponseListener(ServerResponseListener serverResponseListener) {
            this.mServerResponseListener = serverResponseListener;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the listener may touch views here.
            mServerResponseListener.prepareRequest(mRequestCode);

        }

        @Override
        protected Object[] doInBackground(Object... params) {


            // execute with arguments always passes an array, so this fires only if null is passed
            // explicitly as the whole array.
            if (params == null) {
                throw new NullPointerException("Parameters to the " +
                        "async task can never be null");
            }

            // Called on the worker thread. The fragment's implementation does no work.
            mServerResponseListener.goBackground();

            Object[] responseArray = new Object[2];
            responseArray[0] = mRequestCode;


            // Any other request code leaves index 1 null, and completedRequest still receives the
            // array.
            if (mRequestCode == 1) {

                responseArray[1] = loadVideos((String) params[0]);
            }


            return responseArray;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            // Rows are added on the main thread, where the adapter reads data, and before
            // completedRequest so its notifyDataSetChanged already sees them. If loadVideos failed
            // partway through the loop, the rows built before the failure are still appended here.
            data.addAll(rows);
            mServerResponseListener.completedRequest(result);
            setToken(token);

        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }

        /**
         * Returns the items of one result page and collects a row for each for data. Returns null on
         * any failure: API error, I/O error, or any other Throwable.
         */
        private List<SearchResult> loadVideos(String id) {

            // Stays null if the search throws before items are read, and every such path ends in
            // the final return null.
            List<SearchResult> searchResultList = null;

            try {
                Log.i("bbb", "check this e");
                // A new client is built on each call. Its request initializer leaves every request
                // unchanged.
                YouTube youtube = new YouTube.Builder(transport, new JacksonFactory(), new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName("Kana Tv").build();
                // The id part supplies getVideoId and the snippet part supplies the title,
                // thumbnails, description and channel title read below.
                YouTube.Search.List search = youtube.search().list("id,snippet");
                Log.i("bbb", "check this out");
                search.setKey("YOUR_YOUTUBE_API_KEY");
                search.setQ(id);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // The first search sends no page token because istoken is still false. Later
                // searches continue from the token saved by the previous response.
                if (istoken) {
                    search.setPageToken(nextpagelist);
                }

                // Results are ordered by date, and the type filter keeps only videos, so each
                // result's id carries a video id.
                search.setOrder("date");
                search.setType("video");

                // Asks for up to 50 results per page, so each page can add up to 50 rows.
                search.setMaxResults(50L);

                SearchListResponse searchResponse = search.execute();
                // The token is saved even when the response has no items. A null token here then
                // stops further loading once istoken is true.
                nextpagelist = searchResponse.getNextPageToken();
                searchResultList = searchResponse.getItems();

                if (searchResultList != null) {
                    Log.i("bbb esu", String.valueOf(searchResponse.getNextPageToken()));
                    // Stored for the next scroll-triggered search. It is null on the last page,
                    // which stops loadNextPage.
                    nextpagelist = searchResponse.getNextPageToken();
                    istoken = true;
                    // For example, a page of 50 results adds 50 rows to rows, and onPostExecute
                    // then grows data by 50, say from 50 to 100.
                    for (int i = 0; i < searchResultList.size(); i++) {

                        Page_list_row row = new Page_list_row();
                        Log.i("bbb data s", "" + searchResultList.size());
                        // The stored video id is what the item click later passes to YouTubeK as
                        // "video_data".
                        row.setId(searchResultList.get(i).getId().getVideoId());
                        row.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        // Uses the medium-size thumbnail URL as the row image.
                        row.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        row.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        // The date field holds the channel name with "By " in front, not a date.
                        row.setDate("By " + searchResultList.get(i).getSnippet().getChannelTitle());
                        Log.i("bbb value", row.getName() + " " + row.getDescription() + " " + row.getImage());
                        rows.add(row);
                        // data is read here from the worker thread, before this page's rows have
                        // been added to it.
                        Log.i("bbb data si", "" + data.size());
                    }
                    return searchResultList;
                }
            } catch (GoogleJsonResponseException e) {
                Log.i("bbb error:", e.getStatusCode() + " : " + e.getMessage());
            } catch (IOException e) {
                Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return null;


        }

    }

    /**
     * Starts a task for the next page with the same query as the first request. Before the first
     * response arrives istoken is false, so this check does not block it.
     */
    void loadNextPage() {
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        if ("ግዳጅ 24 ".length() > 0) {
            ServiceTask serviceTask = new ServiceTask(1, 1);
            serviceTask.setmServerResponseListener(this);
            serviceTask.execute("ግዳጅ 24 ");
        }
    }

    @Override
    public void prepareRequest(Object... params) {

        // params[0] must be an Integer request code. Null or 0 throws before any dialog is
        // touched.
        Integer reqCode = (Integer) params[0];
        if (reqCode == null || reqCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
        String strMessage = null;
        // Only request code 1 gets a message. Any other code leaves strMessage null.
        if (reqCode == 1)
            strMessage = "Searching Videos";
        // A new dialog is shown only when mLoadingDialog already holds a dialog that is not
        // showing. It uses the application context from LatentLoaderApplication.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", strMessage, true, true);
        }

    }

    @Override
    public void completedRequest(Object... params) {
        // Dismisses the dialog only if one exists and is showing, so a call with no dialog is
        // harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();

        }
        // The task passes its result array, so index 0 is the request code that doInBackground
        // stored.
        Integer reqCode = (Integer) params[0];
        // Refreshes the list for the rows the task appended. This runs even when the search
        // returned null.
        adapter.notifyDataSetChanged();


        // The request code is checked after the refresh, so an invalid code still updates the list
        // before it throws.
        if (reqCode == null || reqCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        switch (reqCode) {


        }


    }

    @Override
    public void goBackground(Object... params) {


    }


}
