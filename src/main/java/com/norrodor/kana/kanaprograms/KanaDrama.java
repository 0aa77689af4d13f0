/*
 * Lists YouTube search results for the query "Kana Tv" in a vertical RecyclerView, newest first,
 * and loads further pages as the user scrolls to the bottom. Each fetch is a new ServiceTask. Its
 * onPreExecute calls prepareRequest, its doInBackground calls goBackground and loadVideos on a
 * worker thread, and its onPostExecute appends the page's rows to data and calls completedRequest,
 * which refreshes the adapter. The fields nextpagelist and istoken carry paging state between
 * tasks: while istoken is false the next search starts at the first page, and once it is true
 * nextpagelist holds the token for the following page, or null after the last one. Tapping a row
 * opens YouTubeK with that row's video id.
 */
package com.norrodor.kana.kanaprograms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.norrodor.kana.Home;
import com.norrodor.kana.LatentLoaderApplication;
import com.norrodor.kana.R;
import com.norrodor.kana.ServerResponseListener;
import com.norrodor.kana.YouTubeK;
import com.norrodor.kana.connections.ServiceTaskInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KanaDrama extends Fragment implements ServerResponseListener {


    /**
     * Backing list shared with the adapter. It is replaced on each onCreateView and only grown in
     * onPostExecute on the main thread, so a position passed to the click listener indexes it
     * directly.
     */
    private List<Page_list_row> data;

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private brRecycleAdapter adapter;
    private ProgressDialog mLoadingDialog = null;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private boolean flag;


    /**
     * Static, so one client reference is shared by every instance of this fragment; loadVideos
     * rebuilds it on each call.
     */
    private static YouTube youtube;
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static final String PROPERTIES_FILENAME = "youtube.properties";
    /**
     * Token for the next search page. Its initial value is never sent, because the token is only
     * applied once istoken is true, and by then a response has overwritten it.
     */
    private String nextpagelist ="a";
    /**
     * False until a search returns items. While it is false, loadVideos asks for the first page
     * and loadNextPage never returns early.
     */
    private boolean istoken =false;

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.content_main, container, false);
        // A fresh list each time the view is created, so rows from an earlier view are not shown
        // again; istoken is reset just below to match.
        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;
        Home.showInterstitial();
        Home.loadInterstitial();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // One span, vertical orientation.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        // Reaching the end can fire this several times before a page arrives, which queues several
        // tasks; each one rechecks the paging state in loadVideos when it runs.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Load the next page once the list can't scroll further down
                if (!rv.canScrollVertically(1)) {

                    loadNextPage();

                }

            }



        });

        brRecycleAdapter.OnItemClickListener listener = new brRecycleAdapter.OnItemClickListener() {
            public void onItemClick(View view, int position) {
// Launch the player activity, pass the video id as extra

                Intent intent = new Intent(getActivity(), YouTubeK.class);


                // The position comes from the adapter, which shows this same data list, so it
                // picks the row that was tapped.
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);


            }


        };
        adapter.setOnItemClickListener(listener);
        // The initial fetch; because istoken was just reset, it asks for the first page. The
        // length test always passes for this fixed term.
        String searchterm =  "Kana Tv";
        if (searchterm.length() > 0) {
            ServiceTask task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute(searchterm);
        }



        return rootView;
    }
    /**
     * Starts one more ServiceTask for the same term. The early return stops requests once a
     * response has come back with no next-page token.
     */
    void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        String searchterm =  "Kana Tv";
        if (searchterm.length() > 0) {
            ServiceTask task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute(searchterm);
        }
    }

    @Override
    public void prepareRequest(Object... params ) {
        // params[0] is the request code boxed by onPreExecute; 1 is the only code this class uses.
        Integer RequestCode = ( Integer ) params[ 0 ];
        if ( RequestCode == null || RequestCode == 0 ) {
            throw new NullPointerException(
                    "Request Code's value is Invalid." );
        }

        String message = null;
        if ( RequestCode == 1 ) {
            message = "Searching Videos";
        }

        if(mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = ProgressDialog.show( LatentLoaderApplication.getAppContext(), "Loading", message, true, true);
        }
    }

    @Override
    public void completedRequest(Object... params ) {
        // The dialog is dismissed before the code check, so it is closed even when that check
        // throws.
        if(mLoadingDialog != null) {
            if(mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }

        Integer RequestCode = ( Integer ) params[ 0 ];
        // Refreshes the list after onPostExecute has already appended this page's rows to data.
        adapter.notifyDataSetChanged();
        if ( RequestCode == null || RequestCode == 0 ) {
            throw new NullPointerException(
                    "Request Code's value is Invalid." );
        }

        if ( RequestCode == 1 ) {
        }
    }

    @Override
    public void goBackground(Object... params ) {



    }



    /**
     * Runs one search request. The request code selects the work, and only 1 does anything. The
     * listener receives the prepare, background and completion callbacks. An AsyncTask can be
     * executed only once, so each page needs a new task.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]>
            implements ServiceTaskInterface {

        private final String TAG = this.getClass().getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        /**
         * Zero means no request; both listener callbacks reject 0 with a NullPointerException.
         */
        private int mRequestCode = 0;
        private String token;
        private int page;

        public ServiceTask( int RequestCode, int inpage ) {
            mRequestCode = RequestCode;
            page = inpage;
        }

        public void setmServerResponseListener(
                ServerResponseListener ServerResponseListener ) {
            mServerResponseListener = ServerResponseListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so setmServerResponseListener must be
            // called before execute, or this line throws.
            mServerResponseListener.prepareRequest( mRequestCode );


        }

        @Override
        protected Object[] doInBackground( Object... params ) {
            if ( params == null ) {
                throw new NullPointerException(
                        "Parameters to the async task can never be null" );
            }

            // Called on the worker thread; this fragment's goBackground does nothing.
            mServerResponseListener.goBackground();

            // Slot 0 holds the request code and slot 1 holds the search results, which is null for
            // another code or a failed search. completedRequest reads slot 0.
            Object[] objResponses = new Object[ 2 ];
            objResponses[ 0 ] = mRequestCode;

            if ( mRequestCode == 1 ) {




                objResponses[ 1 ] = loadVideos( ( String ) params[ 0 ] );

            }

            return objResponses;
        }

        @Override
        protected void onPostExecute( Object... objects ) {
            super.onPostExecute( objects );
            // rows was filled on the worker thread. Copying it here keeps every change to data on
            // the main thread, just before completedRequest notifies the adapter.
            data.addAll(rows);
            mServerResponseListener.completedRequest( objects );
            setToken(token);

        }
        public void setToken(String token) {
            this.token = token;

        }

        public String getToken()
        {
            return token;

        }

        /**
         * Searches up to 50 videos, newest first, continuing from the saved page token once one
         * exists. Each result becomes a row for data. Returns null on any failure or when
         * items are missing.
         */
        private List<SearchResult> loadVideos( String strQuery ) {
            // If a result lacks a field while rows are being built, the exception lands in the
            // catches below, yet the rows added before it are still appended in onPostExecute.
            try {
                Log.i("bbb","check this e");

                // This object is used to make YouTube Data API requests. The last
                // argument is required, but since we don't need anything
                // initialized when the HttpRequest is initialized, we override
                // the interface and provide a no-op function.
                youtube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                    public void initialize(HttpRequest request) throws IOException {}
                }).setApplicationName("Kana Tv").build();

                // Define the API request for retrieving search results.
                YouTube.Search.List search = youtube.search().list("id,snippet");
                Log.i("bbb","check this out");
                search.setKey("YOUR_API_KEY");

                // Set the query term to search for.
                search.setQ(strQuery);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    // Another task may have reached the last page after this one was queued, so
                    // the state is checked again here on the worker thread.
                    return null;
                }
                // Example: the first search sends no token and gets back "T1"; the next task sends
                // "T1"; when a response carries no token, nextpagelist becomes null and later
                // searches stop here or in loadNextPage.
                if(istoken){
                    search.setPageToken(nextpagelist);
                }

                // Newest first, and restrict the search results to only include videos.
                search.setOrder("date");
                search.setType("video");

                search.setMaxResults(50L);

                // Call the API.
                SearchListResponse searchResponse = search.execute();

                // Saved even when items is null. In that case istoken stays as it was, so if it is
                // still false the next task asks for the first page again.
                nextpagelist = searchResponse.getNextPageToken();

                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {


                    nextpagelist = searchResponse.getNextPageToken();
                    // Marks that a page has arrived, so later searches send nextpagelist and
                    // loadNextPage can stop after the last page.
                    istoken=true;

                    // Each result becomes one row with the video id, title, medium thumbnail URL,
                    // description, and "By " plus the channel title, which is stored through
                    // setDate.
                    for(int i=0;i<searchResultList.size();i++){
                        Page_list_row obj = new Page_list_row();



                        obj.setId(searchResultList.get(i).getId().getVideoId());
                        obj.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        obj.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        obj.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        obj.setDate("By "+searchResultList.get(i).getSnippet().getChannelTitle());

                        rows.add(obj);

                    }
                    // This list goes into objResponses[1]; the visible list is fed from rows, not
                    // from this return value.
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

}
