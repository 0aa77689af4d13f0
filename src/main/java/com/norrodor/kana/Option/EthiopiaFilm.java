/*
 * Shows a list of YouTube search results for the fixed query "ethiopian movies", newest first,
 * loaded one page at a time, on a screen with a toolbar, a side drawer and back-key handling.
 * onCreateView sets up the list and starts the first ServiceTask. Each task calls prepareRequest
 * on this fragment, fetches one page off the main thread into its own rows list, then on the main
 * thread appends them to the shared data list and calls completedRequest, which refreshes the
 * adapter. The fields istoken and nextpagelist carry the page token from one task to the next, and
 * reaching the bottom of the list starts another task through loadNextPage. Drawer items and the
 * back key swap other fragments into R.id.container_body, and tapping a row opens YouTubeK with
 * that row's video id.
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
 * Acts as its own drawer item listener and as the ServerResponseListener of each ServiceTask it
 * starts, so the callbacks further down run for this fragment's own requests.
 */
public class EthiopiaFilm extends Fragment implements  NavigationView.OnNavigationItemSelectedListener, ServerResponseListener {


    private FragmentManager fragmentManager;
    private View rootView;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private boolean flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; rootView is kept in a field so
        // onNavigationItemSelected can find the drawer again to close it.
        rootView = inflater.inflate(R.layout.beatcatagorie, container, false);


        //add toolbar
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);

        //set title
        toolbar.setTitle("አዳዲስ ፊልም ");

        Home.showInterstitial();

        Home.loadInterstitial();
        // End of add toolbar



        //add drawer
        final DrawerLayout drawer = rootView.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state;
        // registering the toggle as the drawer listener just before keeps the icon in step with
        // later changes.
        toggle.syncState();
        //end of drawer add

        // for navigation
        NavigationView navigationView = rootView.findViewById(R.id.nav_view);
        // Taps on drawer items are routed to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);
        //End of navigation

        data = new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.recycler_view);
        // One span laid out vertically, so the staggered grid shows the rows as a single column.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter holds the same list object as data, so rows appended by the task appear
        // only once notifyDataSetChanged is called in completedRequest.
        adapter  = new brRecycleAdapter(getActivity(),data);
        recyclerView.setAdapter(adapter);
        // This fires on scroll state changes, so resting at the bottom can call loadNextPage more
        // than once; each call queues another task until loadNextPage knows the last page has been
        // fetched.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the list is scrolled to the bottom
                if(!recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }

            }
        });
        // position indexes data directly, which holds because the adapter was built on that same
        // list object.
        brRecycleAdapter.OnItemClickListener onItemClickListener = new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(getActivity(),YouTubeK.class);
                Page_list_row pag = data.get(position);
                // The extra carries the YouTube video id that loadVideos stored with setId.
                intent.putExtra("video_data",pag.getId());

                startActivity(intent);

            }
        };

        adapter.setOnItemClickListener(onItemClickListener);


        if("ethiopian movies".length() > 0) {
            // Request code 1 is the only code doInBackground handles, and it sends the query
            // string to loadVideos; the listener must be set before execute because onPreExecute
            // calls it at once.
            ServiceTask searchServiceTask = new ServiceTask(1,1);
            searchServiceTask.setmServerResponseListener(this);
            searchServiceTask.execute("ethiopian movies");
        }
        return rootView;
    }


    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Only ever grows by appending, so a row's index here is the position the adapter and the
     * click listener use.
     */
    private List<Page_list_row> data;
    private brRecycleAdapter adapter;
    private ProgressDialog mLoadingDialog = null;
    private static final String PROPERTIES_FILENAME = "youtube.properties";

    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;

    private static YouTube youtube;
    /**
     * Token of the next result page, written by each finished search; it is read only once istoken
     * is true, so its starting value is never sent, and a null after a search marks the last page.
     */
    private String nextpagelist= "a";
    /**
     * Stays false until a search returns an item list, so the first request goes out without a
     * page token.
     */
    private boolean istoken = false;

    @Override
    public void onResume() {
        super.onResume();
        // The view has to be focusable and focused to receive key events, and getView() only
        // returns the view once it exists, so the key listener is attached here.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {

                // Acting only on ACTION_UP handles each back press once rather than on both down
                // and up; returning true marks the event as handled here.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {


                    FragmentTransaction fragmentTransaction;
                    fragmentManager = getFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // Back goes to the Tday fragment instead of leaving the screen.
                    fragmentTransaction.replace(R.id.container_body,new Tday());

                    onPause();
                    fragmentTransaction.commit();

                    return true;
                }

                return false;
            }
        } );
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each screen item replaces whatever is in R.id.container_body with a new instance of the
        // chosen fragment; the film item does nothing because this screen is already showing.
        if (id == R.id.tadagnu) {


            FragmentTransaction fragmentTransaction;
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new Tadagnu());

            onPause();


            fragmentTransaction.commit();
        } else if (id == R.id.kana) {

            FragmentTransaction fragmentTransaction;
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new Tday());

            onPause();

            fragmentTransaction.commit();

        } else if (id == R.id.feriya) {
            FragmentTransaction fragmentTransaction;
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new Ferihe());

            onPause();

            fragmentTransaction.commit();

        } else if (id == R.id.gdaj) {
            FragmentTransaction fragmentTransaction;
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new Gdaj());

            onPause();

            fragmentTransaction.commit();

        } else if (id == R.id.mistr) {
            FragmentTransaction fragmentTransaction;
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new Mistr());

            onPause();

            fragmentTransaction.commit();

        }

        else if (id == R.id.yefkrneger) {
            FragmentTransaction fragmentTransaction;
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new yefqrneger());

            onPause();

            fragmentTransaction.commit();

        }

        else if (id == R.id.yefkrweg) {
            FragmentTransaction fragmentTransaction;
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new yefqrweg());

            onPause();

            fragmentTransaction.commit();

        }

        else if (id == R.id.yereasmrkogna) {
            FragmentTransaction fragmentTransaction;
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new YerasMrkogna());

            onPause();

            fragmentTransaction.commit();

        }
        else if (id == R.id.preve) {
            FragmentTransaction fragmentTransaction;
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new OldKanaDramas());

            onPause();

            fragmentTransaction.commit();

        }
        else if (id == R.id.drama) {
            FragmentTransaction fragmentTransaction;
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new EthiopiaDrama());

            onPause();

            fragmentTransaction.commit();

        }
        else if (id == R.id.film) {
            // already on this screen
        }
        else if (id == R.id.lelochprogma) {
            FragmentTransaction fragmentTransaction;
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new OtherPrograms());

            onPause();

            fragmentTransaction.commit();
        }
        else if (id == R.id.nav_share) {
            AppRater appRater = new AppRater(getActivity());
            // Zero days and zero launches before prompting remove the usual waiting conditions,
            // and show() is called right after, so the rating prompt is requested straight away.
            appRater.setDaysBeforePrompt(0);
            appRater.setLaunchesBeforePrompt(0);
            appRater.setPhrases("Rate this app", "በዚህ መተግበሪያ ደረጃ በመስጠት ብዙ ተጠቃሚዎች ጋር እንድንደርስ ሊያግዙን ይችላሉ" ,"Rate now", "Later", "");
            appRater.setTargetUri(StringStorage.playStoreLink);
            appRater.show();
        } else if (id == R.id.nav_send) {

            // Opens the link from StringStorage.telegramLink with ACTION_VIEW, leaving the choice
            // of app to the system.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(StringStorage.telegramLink));
            startActivity(i);

        }

        // Runs for every item, including share and send, so the drawer closes after any choice;
        // returning true marks the item as selected.
        DrawerLayout drawer = rootView.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

    }
    /**
     * Fetches one result page per instance, and an AsyncTask can run only once, so each page gets
     * a new task. Tasks started with execute run one after another, so each reads the page token
     * the previous one stored.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {
        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode = 0;
        private int page;
        private String token;
        public ServiceTask(int requestCode,int page) {
            mRequestCode = requestCode;
            this.page = page;
        }

        public void setmServerResponseListener(ServerResponseListener serverResponseListener) {
            mServerResponseListener = serverResponseListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground and dereferences the listener, so a
            // task executed without setmServerResponseListener fails here.
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            // An empty array still passes this check; for code 1 params[0] must be the query
            // string.
            if (params == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }
            mServerResponseListener.goBackground();
            // Slot 0 holds the request code that completedRequest reads back, slot 1 the page's
            // results or null; any code other than 1 leaves slot 1 null.
            Object[] responseBundle = new Object[2];
            responseBundle[0] = mRequestCode;
            switch (mRequestCode) {
                case 1:
                    responseBundle[1] = loadVideos((String) params[0]);
                    break;
            }
            return responseBundle;
        }

        @Override
        protected void onPostExecute(Object[] response) {
            super.onPostExecute(response);
            // Rows are added before completedRequest so its notifyDataSetChanged already sees
            // them, and doing it here keeps every change to data on the main thread.
            data.addAll(rows);
            mServerResponseListener.completedRequest(response);
            setToken(token);
        }

        public void setToken(String token)
        {
            this.token = token;
        }

        public String getToken()
        {
            return this.token;
        }
// search result
        private List<SearchResult> loadVideos(String query) {

            // Returns the page's results and collects one Page_list_row per result for data. Any
            // error is logged and leads to a null return, with no rows added for that page.
            try {
                Log.i("bbb","check this e");
                // This object is used to make YouTube Data API requests. The last
                // argument is required, but since we don't need anything
                // initialized when the HttpRequest is initialized, we override
                // the interface and provide a no-op function.
                final YouTube youtube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName("Kana Tv").build();
                Log.i("bbb","check this out");
                // Define the API request for retrieving search results.
                YouTube.Search.List search = youtube.search().list("id,snippet");

                // Set the developer key for non-authenticated requests.
                String apiKey = "YOUR_YOUTUBE_API_KEY";
                search.setKey(apiKey);
                search.setQ(query);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // After the first page, the stored token asks for the page that follows the last
                // one loaded.
                if (istoken) {
                    search.setPageToken(nextpagelist);
                }

                // Restrict the search results to only include videos.
                search.setOrder("date");
                search.setType("video");

                // Up to 50 results per page, newest first because of the date order.
                search.setMaxResults(50L);
                // Call the API.
                SearchListResponse searchResponse = search.execute();

                // Stored even when the page has no item list. Example: the first call sends no
                // token and gets token T1 back, the next call sends T1, and a page with no next
                // token leaves null here, which stops further fetches.
                nextpagelist = searchResponse.getNextPageToken();

                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {
                    Log.i("bbb esu", String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist = searchResponse.getNextPageToken();
                    // Only a page with a non-null item list switches to token paging; if the first
                    // page has none, the next task starts from the first page again.
                    istoken = true;
                    for (int i = 0; i < searchResultList.size(); i++) {

                        Page_list_row row = new Page_list_row();
                        Log.i("bbb data s", "" + searchResultList.size());

                        // Each row needs a video id, title, medium thumbnail URL, description and
                        // channel title; a missing piece throws inside the loop, the Throwable
                        // catch below returns null, and rows built before it still reach data in
                        // onPostExecute.
                        row.setId(searchResultList.get(i).getId().getVideoId());
                        row.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        row.setImage(searchResultList.get(i).getSnippet().getThumbnails()
                                .getMedium().getUrl().toString());
                        row.setDescription(searchResultList.get(i)
                                .getSnippet().getDescription());
                        // The date field is filled with the channel name prefixed with "By ", not
                        // with a date.
                        row.setDate("By " + searchResultList.get(i)
                                .getSnippet().getChannelTitle());
                        Log.i("bbb value", row.getName() + " " + row.getDescription() + " " + row.getImage());
                        rows.add(row);
                        Log.i("bbb data si", "" + data.size());
                    }

                    return searchResultList;
                }
            } catch (GoogleJsonResponseException e) {
                // An API error response carries an HTTP code and a message, with or without details.
                Log.i("bbb error:", e.getStatusCode() + " : " + e.getMessage());
            } catch (IOException e) {
                Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                // Catches anything else as well, including runtime errors from missing snippet
                // fields, so loadVideos itself never throws into doInBackground.
                t.printStackTrace();
            }

            // Reached after any caught error or when the response has no item list.
            return null;
        }

    }

    /**
     * Starts one more task for the same query; the task picks its page from nextpagelist, so the
     * ServiceTask arguments stay the same as on first load.
     */
    void loadNextPage() {
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        if("ethiopian movies".length() > 0) {
            ServiceTask searchServiceTask = new ServiceTask(1,1);
            searchServiceTask.setmServerResponseListener(this);
            searchServiceTask.execute("ethiopian movies");
        }
    }

    @Override
    public void prepareRequest(Object... params) {
        String message = null;
        // The code arrives boxed from mRequestCode; testing for null before comparing with 0
        // avoids an unboxing failure.
        Integer requestCode = (Integer)params[0];
        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
        switch (requestCode) {
            case 1:
                message = "Searching Videos";
                break;
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", message , true, true);
        }
    }

    @Override
    public void goBackground(Object... params) {
    }

    @Override
    public void completedRequest(Object... params) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        Integer requestCode = (Integer)params[0];
        // The adapter is refreshed before the code is validated, so rows already appended are
        // shown even if the check below throws.
        adapter.notifyDataSetChanged();
        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
        switch (requestCode) {
            case 1:
                break;
        }
    }
}
