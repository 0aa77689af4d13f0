/*
 * Shows a scrolling list of YouTube search results for one fixed query, with a navigation drawer
 * that swaps this fragment out for others. onCreateView builds the list over the shared data list
 * and starts a ServiceTask. The task's loadVideos runs the search off the main thread and turns
 * each result into a Page_list_row. onPostExecute then appends those rows to data and calls
 * completedRequest, which refreshes the adapter. Reaching the bottom of the list starts another
 * task. That task reads and updates the istoken and nextpagelist fields to request the following
 * page, and it stops once no next page token is left.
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
 * Acts as its own drawer menu listener and as the ServerResponseListener for the ServiceTasks it
 * creates.
 */
public class yefqrneger extends Fragment implements  NavigationView.OnNavigationItemSelectedListener, ServerResponseListener{
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private View v;
    private List<Page_list_row> data;
    private RecyclerView recyclerView;
    private brRecycleAdapter adapter;
    /**
     * Global instance of the YouTube object.
     */
    private static YouTube youtube;
    /**
     * Define a global instance of the maximum number of search query
     */
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    /**
     * Reassigned from getFragmentManager() before each transaction, so it always holds the manager
     * current at the time of the click or key press.
     */
    private FragmentManager fragmentManager;
    private boolean flag;
    private static final String PROPERTIES_FILENAME = "youtube.properties";
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated root is kept in v because onNavigationItemSelected later looks up the
        // drawer through it to close it.
        v = inflater.inflate(R.layout.beatcatagorie, container, false);
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        // The title is the same text as the search query below, without the query's trailing
        // space.
        toolbar.setTitle("የፍቅር ነገር");
        //tool bar ends
        Home.showInterstitial();
        Home.loadInterstitial();


        DrawerLayout drawer = v.findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button, and syncState sets the
        // button's indicator to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = v.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The adapter holds this same list instance, so tasks must add to it, not replace it, for
        // notifyDataSetChanged to show new rows.
        data = new ArrayList<>();

        recyclerView = v.findViewById(R.id.recycler_view);


        // A single vertical span, so the staggered grid lays items out as a plain one-column list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);


        //check scrolling
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false when no more content lies below. It is also
                // false when the list is shorter than the screen, so any scroll state change then
                // requests another page.
                if (!recyclerView.canScrollVertically(1)) {
                    // reached the bottom: load the next page
                    loadNextPage();
                }


            }
        });

        adapter.setOnItemClickListener(new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(getActivity(), YouTubeK.class);

                // The row id is the videoId taken from the search result, so the player screen
                // receives a YouTube video id.
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);
            }

        });
        String queryTerm = "የፍቅር ነገር " ;
        // The query is a non-empty constant, so this check always passes and the first page is
        // always requested.
        if (queryTerm.length() > 0) {
            ServiceTask task = new ServiceTask(1,1);
            // The listener must be set before execute, because onPreExecute calls it straight
            // away.
            task.setmServerResponseListener(this);
            task.execute(queryTerm);
        }

        return v;


    }



    @Override
    public void onResume() {
        super.onResume();



        // The root view must be focusable and hold focus, or it never receives key events and the
        // back handler below never runs. This is set again on every resume.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
            {

                fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Back always leads to the Tday fragment, whatever screen came before this one.
                fragmentTransaction.replace(R.id.container_body, new Tday());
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

        // Each branch that leaves this screen replaces whatever is in container_body with a new
        // instance of the target fragment. This fragment is then gone from the container.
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
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Gdaj());
            onPause();
            fragmentTransaction.commit();

        }
        else if (id == R.id.mistr) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Mistr());
            onPause();
            fragmentTransaction.commit();

        }
        else if (id == R.id.yefkrneger) {
            // already on this screen
        }
        else if (id == R.id.yefkrweg) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new yefqrweg());
            onPause();
            fragmentTransaction.commit();

        }
        else if (id == R.id.yereasmrkogna) {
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

        }  else if (id == R.id.film) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new EthiopiaFilm());
            onPause();
            fragmentTransaction.commit();

        }
        else if (id == R.id.lelochprogma) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new OtherPrograms());
            onPause();
            fragmentTransaction.commit();

        }
         else if (id == R.id.nav_share) {
            // Zero days and zero launches before prompting mean the rating dialog is not held back
            // by either count when the user picks this item.
            final AppRater appRater = new AppRater(getActivity());
            appRater.setDaysBeforePrompt(0);
            appRater.setLaunchesBeforePrompt(0);
            appRater.setPhrases("Rate this app","በዚህ መተግበሪያ ደረጃ በመስጠት ብዙ ተጠቃሚዎች ጋር እንድንደርስ ሊያግዙን ይችላሉ","Rate now","Later","");
            appRater.setTargetUri(StringStorage.playStoreLink);
            appRater.show();

        } else if (id == R.id.nav_send) {

            // Opens the stored link with ACTION_VIEW, so whatever app handles that URI shows it.
            Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( StringStorage.telegramLink) );
            startActivity( browse );
        }

        // Every menu path, including the current-screen one, closes the drawer and returns true so
        // the item is shown as selected.
        DrawerLayout drawer = v.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Stays false until a response with items arrives. Together with nextpagelist, it decides
     * whether a page token is sent and whether more pages remain.
     */
    private boolean istoken=false;

    @Override
    public void onPause() {
        super.onPause();

    }

    // Requests the next page of search results.
    void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }

        String queryTerm = "የፍቅር ነገር " ;
        if (queryTerm.length() > 0) {
            ServiceTask task = new ServiceTask(1,1);
            task.setmServerResponseListener(this);
            task.execute(queryTerm);
        }
    }
    private ProgressDialog mLoadingDialog = null;

    @Override
    public void prepareRequest(Object... params) {

        // params[0] is the request code, passed as mRequestCode from onPreExecute. These tasks
        // always pass 1, which selects the "Searching Videos" message.
        Integer requestCode = (Integer) params[0];
        // Check the request code, to check which request's response are we waiting for.
        if(requestCode == null || requestCode == 0)
            throw new NullPointerException("Request Code's value is Invalid.");

        String vxcc = null;

        // Check the respective request code.
        if(requestCode == 1)  vxcc ="Searching Videos";


        if(mLoadingDialog !=null){
            if(!mLoadingDialog.isShowing())
                mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", vxcc, true,
                        true);
        }

    }

    @Override
    public void completedRequest(Object... params) {
        //Dismiss The Loading Dialog, Because The Service Has Completed Its Request.
        if(mLoadingDialog!=null){
            if(mLoadingDialog.isShowing())
                mLoadingDialog.dismiss();
        }

        Integer requestCode = (Integer) params[0];
        // Refreshes the whole list. When loadVideos failed, no rows were added and the list looks
        // unchanged.
        adapter.notifyDataSetChanged();
        // Check the request code, to check which request's response are we waiting for.
        if(requestCode == null || requestCode == 0)
            throw new NullPointerException("Request Code's value is Invalid.");

    }

    /**
     * Called from doInBackground on the worker thread, so any code added here must not touch
     * views.
     */
    @Override
    public void goBackground(Object... params) {
    }


    //here start Youtube V3 implamintion
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {

        private final String TAG = ServiceTask.class.getSimpleName();

        /**
         * Must be set before execute; onPreExecute, doInBackground and onPostExecute all call it
         * without a null check.
         */
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();

        /**
         * A value of 1 makes doInBackground run loadVideos. Any other code leaves the result slot
         * null.
         */
        private int mRequestCode = 0;

        private int page;

        /**
         * Constructor takes in two arguments.
         *
         * @param requestCode <code>int</code> : The code assigned to the request.
         * @param request <code>int</code> : The page of the request.
         *
         */
        public ServiceTask(int requestCode,int page) {
            mRequestCode = requestCode;
            this.page = page;
        }

        public void setmServerResponseListener(ServerResponseListener mResponseListener) {
            mServerResponseListener = mResponseListener;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            if(params == null)
                throw new NullPointerException("Parameters to the async task can never be null");

            mServerResponseListener.goBackground();

            // The result array is [request code, list or null], and it is what completedRequest
            // later receives as params.
            Object[] returnVal = new Object[2];
            returnVal[0] = mRequestCode;

            if(mRequestCode == 1) {
                returnVal[1] = loadVideos((String) params[0]);
            }
            return returnVal;
        }

        @Override
        protected void onPostExecute(Object[] results) {

            super.onPostExecute(results);

            // Runs on the main thread, so data is only changed where the adapter reads it. A
            // failed fetch leaves rows empty and data unchanged.
            data.addAll(rows);
            mServerResponseListener.completedRequest(results);
            setToken(token);
        }

        private String token;

        public void setToken(String token) {
            this.token=token;
        }

        public String getToken(){
            return token;
        }

        /**
         * Fetches one page of up to 50 results, collects one row per result for data and returns the
         * raw list. It returns null on any failure or when the response has no items.
         */
        private List<SearchResult> loadVideos(String queryTerm) {
            try {
                Log.i("bbb","check this e");

                // A new YouTube client is built for each call, and its request initializer leaves
                // requests unchanged. The "id,snippet" parts are what the row fields below read:
                // videoId, title, thumbnails, description and channel title.
                YouTube.Search.List search = new YouTube.Builder(transport, jsonFactory,new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) throws IOException {}}).setApplicationName("Kana Tv").build().search().list("id,snippet");
                Log.i("bbb","check this out");

                // Developer key for non-authenticated requests.
                String apiKey ="YOUR_API_KEY";

                search.setKey(apiKey);
                search.setQ(queryTerm);

                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // The guard above means a true istoken here comes with a non-null token. The first
                // call, with istoken false, sends no token and gets the first page.
                if(istoken==true) {
                    search.setPageToken(nextpagelist);
                }

                // Restrict the search results to only include videos.
                search.setOrder("date");
                // Ordering by date returns newest uploads first, so each later page holds older
                // videos.
                search.setType("video");

                // Each page asks for up to 50 results, the largest page size the search endpoint
                // accepts.
                search.setMaxResults(50L);
                SearchListResponse searchResponse = search.execute();

                // The token is stored even when the response has no items. Because istoken is then
                // not set, paging only stops on it if istoken was already true.
                nextpagelist=searchResponse.getNextPageToken();


                List<SearchResult> searchResultList = searchResponse.getItems();

                // With no items, the code skips to the final return null, leaving rows empty and
                // istoken unchanged.
                if (searchResultList != null) {
                    Log.i("bbb esu",String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist= searchResponse.getNextPageToken();
                    // Set before the loop. An exception partway through still leaves paging
                    // enabled, and any rows already collected are still added in onPostExecute.
                    istoken=true;

                    for(int i = 0; i < searchResultList.size(); i++) {

                        Page_list_row data_list = new Page_list_row();
                        Log.i("bbb data s",""+searchResultList.size());


                        data_list.setId(searchResultList.get(i).getId().getVideoId());
                        data_list.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        data_list.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        data_list.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        // The date field holds the channel name. For example, a channel titled
                        // News gives "By News".
                        data_list.setDate("By "+searchResultList.get(i).getSnippet().getChannelTitle());

                        Log.i("bbb value",data_list.getName()+" "+data_list.getDescription()+" "+data_list.getImage());

                        // Rows reach the fragment's shared list in onPostExecute, on the main
                        // thread, just before completedRequest notifies the RecyclerView.
                        rows.add(data_list);
                        Log.i("bbb data si",""+data.size());


                    }
                    return searchResultList;

            }
            } catch (GoogleJsonResponseException e) {
                Log.i("bbb error:", e.getStatusCode() + " : "
                        + e.getMessage());
            } catch (IOException e) {
                Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return null;
        }



    }
    /**
     * Starts non-null, so the guards in loadNextPage and loadVideos cannot stop the first request.
     * Its starting value is never sent as a token, because istoken only turns true after a
     * response has overwritten this field.
     */
    private String nextpagelist="a";


}
