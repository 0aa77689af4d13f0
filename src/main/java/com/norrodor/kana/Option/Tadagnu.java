/*
 * Shows a scrolling list of YouTube search results for one fixed query, with a navigation drawer
 * that swaps this fragment for others in the same container. Building the view starts a
 * ServiceTask, and each later task comes from reaching the bottom of the list. Each task runs the
 * search through the YouTube Data API on a background thread and collects one page of rows. On the
 * main thread it appends those rows to the list the adapter shows, then calls completedRequest to
 * refresh it. The fields nextpagelist and istoken carry the paging state between tasks.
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
 * Acts as its own drawer listener and as the ServerResponseListener for every ServiceTask it
 * starts, so the task callbacks land back in this fragment.
 */
public class Tadagnu extends Fragment implements
        NavigationView.OnNavigationItemSelectedListener,ServerResponseListener{
    private View v;
    private ProgressDialog mLoadingDialog = null;
    /**
     * Backing list handed to the adapter; it only grows, one page at a time, and item clicks index
     * into it by adapter position.
     */
    private List<Page_list_row> data;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private brRecycleAdapter adapter;
    private FragmentManager fragmentManager;
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private static final String PROPERTIES_FILENAME = "youtube.properties";

    /**
     * Each request asks for this value plus 25, so 25 + 25 = 50 results per page.
     */
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;

    private static YouTube youtube;
    private boolean flag;
    /**
     * Page token for the next request. The initial "a" is never sent, because istoken is still
     * false on the first request; it becomes null once a response carries no next-page token.
     */
    private String  nextpagelist="a";
    /**
     * Turns true after the first response that has items; from then on, requests send nextpagelist
     * as the page token.
     */
    private boolean istoken=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout holds its own toolbar, drawer and navigation view, so every lookup below goes
        // through v rather than the activity.
        v =inflater.inflate(R.layout.beatcatagorie,container,false);
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle(" \u1273\u12f3\u1299 ");

        //interstitial ads
        Home.showInterstitial();
        Home.loadInterstitial();
        DrawerLayout drawer = v.findViewById(R.id.drawer_layout);

        // The toggle links the drawer to this fragment's toolbar; syncState sets the indicator to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(),drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView =v.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        data =new ArrayList<Page_list_row>();
        recyclerView = v.findViewById(R.id.recycler_view);
        // One span in a vertical StaggeredGridLayoutManager gives a single-column list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager (1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new brRecycleAdapter (getActivity(),data);
        recyclerView.setAdapter(adapter);

        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the bottom is reached. Every scroll-state
                // change at the bottom calls loadNextPage, and each call starts another search
                // task.
                if (!recyclerView.canScrollVertically(1)){
                    loadNextPage();
                }
            }
        });
        brRecycleAdapter.OnItemClickListener onItemClickListener=new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position comes from the adapter, which holds this same data list, so the index
                // matches the row that was tapped.
                final Page_list_row page_list_row = data.get(position);
                Intent intent=new Intent(getActivity(),YouTubeK.class);
                // Only the video id is passed on; the YouTubeK activity receives it under the key
                // "video_data".
                intent.putExtra("video_data",page_list_row.getId());
                startActivity(intent);

            }
        };

        adapter.setOnItemClickListener(onItemClickListener);

        // Starts the first search when the view is built. Later pages come from loadNextPage.
        if ("tadagnu ".length() > 0) {
            // Request code 1 is the value prepareRequest and doInBackground check to pick the
            // video search; the second argument is only stored in the task.
            ServiceTask task;
            task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute("tadagnu ");
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events, including the back
        // key handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Only the key release is handled, so a single back press triggers one
                    // replacement; the press itself returns false.
                    if(event.getAction() == KeyEvent.ACTION_UP) {


                        fragmentManager =getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.container_body, new Tday());
                        // onPause is called directly before the transaction commits, and the
                        // fragment manager will call it again during the replacement.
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
        int id = item.getItemId();
        // Selecting the current screen changes nothing; the drawer still closes below.
        if (id == R.id.tadagnu) {

        } else if (id == R.id.kana) {
            fragmentManager =getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Tday());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.feriya) {

            fragmentManager =getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Ferihe());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.gdaj) {
            fragmentManager =getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Gdaj());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.mistr) {
            fragmentManager =getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Mistr());
            onPause();
            fragmentTransaction.commit();
        } else if (id == R.id.yefkrneger) {
            fragmentManager =getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new yefqrneger());
            onPause();
            fragmentTransaction.commit();
        } else if (id == R.id.yefkrweg) {
            fragmentManager =getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new yefqrweg());
            onPause();
            fragmentTransaction.commit();
        } else if (id == R.id.yereasmrkogna) {
            fragmentManager =getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new YerasMrkogna());
            onPause();
            fragmentTransaction.commit();
        } else if (id == R.id.preve) {
            fragmentManager =getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new OldKanaDramas());
            onPause();
            fragmentTransaction.commit();
        } else if (id == R.id.drama) {
            fragmentManager =getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new EthiopiaDrama());
            onPause();
            fragmentTransaction.commit();
        }else if (id == R.id.film) {
            fragmentManager =getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new EthiopiaFilm());
            onPause();
            fragmentTransaction.commit();
        } else if (id == R.id.lelochprogma) {
            fragmentManager =getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new OtherPrograms());
            onPause();
            fragmentTransaction.commit();
        } else if (id == R.id.nav_share) {
            // Shows the rating prompt on demand; with both thresholds at zero it does not wait for
            // a number of days or launches.
            AppRater appRater = new AppRater(getActivity());

            appRater.setDaysBeforePrompt(0);
            appRater.setLaunchesBeforePrompt(0);
            appRater.setPhrases("Rate this app","\u1260\u12da\u1205 \u1218\u1270\u130d\u1260\u122a\u12eb \u12f0\u1228\u1303 \u1260\u1218\u1235\u1320\u1275 \u1265\u12d9 \u1270\u1320\u1243\u121a\u12ce\u127d \u130b\u122d \u12a5\u1295\u12f5\u1295\u12f0\u122d\u1235 \u120a\u12eb\u130d\u12d9\u1295 \u12ed\u127d\u120b\u1209","Rate now","Later","");
            appRater.setTargetUri(StringStorage.playStoreLink);
            appRater.show();

        } else if (id == R.id.nav_send) {
            // Opens the link kept in StringStorage with whatever app handles ACTION_VIEW for it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringStorage.telegramLink));
            startActivity(browserIntent);

        }

        // Runs for every item, including the share and send items that only start a prompt or
        // another activity.
        DrawerLayout drawer = v.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Queues another search for the same query. Before the first response istoken is false, so a
     * task is always queued. After a response with no next-page token, calls stop here. The page
     * token is read from nextpagelist when the task runs, not when it is queued.
     */
    void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        if ("tadagnu ".length() > 0) {
            ServiceTask task;
            task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute("tadagnu ");
        }
    }
    @Override
    public void prepareRequest(Object... params) {
        // params[0] must be an Integer; anything else throws ClassCastException here.
        Integer mRequestCode = (Integer) params[0];

        // Validating the request Code
        if (mRequestCode == null || mRequestCode.intValue() == 0) {
            // A request code of 0 or null is rejected before any dialog work.
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        String message = null;

        // Only code 1 has a message; any other non-zero code leaves it null.
        if (mRequestCode.intValue() == 1) {
            message = "Searching Videos";
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", message, true, true);
        }
    }

    @Override
    public void completedRequest(Object... params) {

        // Dismissing first means the dialog closes even if the request code check below throws.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        Integer requestCode = (Integer) params[0];

        // The refresh runs before the request code check, so rows appended in onPostExecute show
        // even when that check fails.
        adapter.notifyDataSetChanged();

        // Validating the request Code
        if (requestCode == null || requestCode.intValue() == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
    }

    @Override
    public void goBackground(Object... params) {

    }
    /**
     * Runs one search request. onPreExecute and onPostExecute run on the main thread and call into
     * the listener. doInBackground runs the network call and fills rows. Set the listener before
     * execute, since onPreExecute uses it at once.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {

        private final String TAG = ServiceTask.class.getSimpleName();

        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        /**
         * Stays 0 unless the constructor sets it; doInBackground only searches when it is 1.
         */
        private int mRequestCode = 0;
        private int page;
        private String token;

        public ServiceTask(int requestCode, int page) {
            mRequestCode = requestCode;
            this.page = page;
        }

        public void setmServerResponseListener(ServerResponseListener mServerResponseListener) {
            this.mServerResponseListener = mServerResponseListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Called on the main thread before doInBackground starts.
            mServerResponseListener.prepareRequest(mRequestCode);
        }


        @Override
        protected Object[] doInBackground(Object... params) {
            // execute with no arguments still passes an empty array, so only an explicit null
            // array reaches this throw.
            if (params == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }


            // Runs on the background thread; this fragment's goBackground does nothing.
            mServerResponseListener.goBackground();

            // Slot 0 holds the request code, which completedRequest reads; slot 1 holds the search
            // results, or null when nothing was loaded.
            Object[] servertaskResult = new Object[2];
            servertaskResult[0] = mRequestCode;

            if (mRequestCode == 1) {
                servertaskResult[1] = loadVideos((String) params[0]);
            }

            return servertaskResult;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);

            // Rows are appended here on the main thread, not in loadVideos, because the adapter
            // reads data on the main thread and RecyclerView expects its data to change there.
            // Rows collected before a failure are still added.
            data.addAll(rows);
            mServerResponseListener.completedRequest(result);
            setToken(token);
        }

        public void setToken(String nextPageToken) {
            this.token = nextPageToken;
        }

        public String getToken() {
            return token;
        }

        /**
         * Builds a YouTube client, searches for the given query ordered by date, and turns each
         * result into a Page_list_row in rows. It updates the outer fragment's nextpagelist and
         * istoken. It returns the raw results, or null when the search fails or there is no page
         * left.
         */
        private List<SearchResult> loadVideos(String data) {
            try {

                //This object is used to make YouTube Data API requests. The last
                // argument is required, but since we don't need anything
                // initialized when the HttpRequest is initialized, we override
                // the interface and provide a no-op function.
                Log.i("bbb","check this e");
                YouTube youtube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName("Kana Tv").build();

                Log.i("bbb","check this out");
                String queryTerm = data;

                // "id,snippet" asks for the id part, which gives the video id, and the snippet
                // part, which gives the title, thumbnails, description and channel title read
                // below.
                YouTube.Search.List search = youtube.search().list("id,snippet");

                /*
                 * The API key is required for non-authenticated requests.
                 */
                String apikey = "YOUR_API_KEY";
                search.setKey(apikey);
                search.setQ(queryTerm);

                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                if (istoken){
                    // From the second request on, this requests the page after the last one
                    // returned.
                    search.setPageToken(nextpagelist);
                }
                /**
                 * We note that by specifying the type "video", we are instructing the API to
                 * search only for videos, so items in the response will have an id object.
                 */
                search.setOrder("date");
                search.setType("video");

                /**
                 * Setting the maximum number of results to be retrieved for the videos
                 * matching the search query.
                 */
                search.setMaxResults(NUMBER_OF_VIDEOS_RETURNED + 25);

                // Call the API.
                SearchListResponse searchResponse = search.execute();
                // Stored before the items check, so a response with no items still updates the
                // token.
                nextpagelist = searchResponse.getNextPageToken();

                List<SearchResult> searchResultList = searchResponse.getItems();
                // If the response carries no item list, istoken keeps its old value and the method
                // falls through to return null.
                if (searchResultList != null) {

                    Log.i("bbb esu",String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist =searchResponse.getNextPageToken();
                    // Set only after a response with items, so failed requests never switch paging
                    // on.
                    istoken =true;

                    for (int i = 0; i < searchResultList.size(); i++) {
                        Page_list_row item = new Page_list_row();
                        Log.i("bbb data s", ""+ searchResultList.size());
                        // Any missing part of this chain, or of the thumbnail chain below, throws
                        // NullPointerException. The Throwable catch swallows it, and rows keeps
                        // the items built before it.
                        item.setId(searchResultList.get(i).getId().getVideoId());
                        item.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        item.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        item.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        // The date field carries the channel title with "By " in front, not a
                        // date.
                        item.setDate("By "+searchResultList.get(i).getSnippet().getChannelTitle());
                        Log.i("bbb value", item.getName()+" "+ item.getDescription() +" "+item.getImage());
                        // onPostExecute appends the rows to the same list the adapter holds, and
                        // completedRequest then calls notifyDataSetChanged.
                        rows.add(item);
                        Log.i("bbb data si", ""+ Tadagnu.this.data.size());
                    }
                    // Returning here skips the final return null, so slot 1 of the task result
                    // holds the list.
                    return searchResultList;
                }
            } catch (GoogleJsonResponseException e) {
                // API errors are only logged with their HTTP status; the task still finishes and
                // onPostExecute runs as normal.
                Log.i("bbb error:", e.getStatusCode() + " : " + e.getMessage());
            } catch (IOException e) {
                Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                // Catches everything else, including runtime errors from the result chains above,
                // so the background thread does not crash.
                t.printStackTrace();
            }

            // A null result still reaches onPostExecute, which appends whatever rows were gathered
            // and refreshes the list.
            return null;
        }
    }
}
