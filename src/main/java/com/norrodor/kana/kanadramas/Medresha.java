/*
 * Lists YouTube search results for one fixed query literal, newest first, and opens a tapped video
 * in YouTubeK. Each ServiceTask searches on a background thread and collects rows in its own list.
 * When the task finishes, the UI thread merges those rows into data and completedRequest refreshes
 * the adapter. Scrolling to the end calls loadNextPage for another task. The fields istoken and
 * nextpagelist, written by the tasks, decide whether that task sends a page token and whether
 * paging has ended.
 */
package com.norrodor.kana.kanadramas;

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
import com.norrodor.kana.kanaprograms.Page_list_row;
import com.norrodor.kana.kanaprograms.brRecycleAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Medresha extends Fragment implements ServerResponseListener {

    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;

    private static YouTube youtube;

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private static final String PROPERTIES_FILENAME = "youtube.properties";

    private RecyclerView recyclerView;
    private brRecycleAdapter adapter;
    /**
     * Filled by ServiceTask in onPostExecute, on the UI thread. The view reflects new rows only after
     * notifyDataSetChanged in completedRequest.
     */
    private List<Page_list_row> data;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    private ProgressDialog mLoadingDialog = null;
    private boolean flag;
    /**
     * The initial value is never used as a page token; it is replaced by the first response before
     * istoken can become true.
     */
    private String nextpagelist="a";
    /**
     * Turns true after the first response that has items, and from then on every task sends
     * nextpagelist as its page token.
     */
    private boolean istoken=false;

    public Medresha() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootview;

        rootview = inflater.inflate(R.layout.content_main, container, false);

        // The same list object goes to the adapter below, so rows merged in onPostExecute are what
        // the list displays.
        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;
        Home.showInterstitial();
        Home.loadInterstitial();

        recyclerView=rootview.findViewById(R.id.recycler_view);
        // A single vertical column makes the staggered grid behave as an ordinary list.
        staggeredGridLayoutManager=new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter=new brRecycleAdapter(getActivity(),data);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the bottom of the list is reached
                if(!recyclerView.canScrollVertically(1)){
                    // A list too short to scroll also reports that it cannot scroll down, so any
                    // scroll state change then requests another page.
                    loadNextPage();
                }
            }
        });
        adapter.setOnItemClickListener(new brRecycleAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                Intent intent =new Intent(getActivity(),YouTubeK.class);
                // data and the adapter share one list, so the clicked position picks the right
                // row; its video id is passed as the extra.
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);
            }
        });

        // The literal is never empty, so this block always runs and the first page is always
        // requested.
        if("መድረሻ".length() >0){

            // Code 1 selects the video search in doInBackground; 0 is rejected by prepareRequest.
            ServiceTask serviceTask = new ServiceTask(1,1);
            serviceTask.setmServerResponseListener(this);
            serviceTask.execute("መድረሻ");

        }



        return rootview;
    }



    /**
     * Queues another task for the same query. The page it fetches is picked in the task's
     * loadVideos, which checks the same end-of-list condition again when it runs.
     */
    void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }



        if("መድረሻ".length() >0){


            ServiceTask serviceTask = new ServiceTask(1,1);
            serviceTask.setmServerResponseListener(this);
            serviceTask.execute("መድረሻ");

        }


    }


    /**
     * Returns a list of videos that match the API request parameters.
     */
    private List<SearchResult>  loadVideos(String videos) {
        // Runs a single search with a field mask and up to 50 results, without page token or
        // ordering. Failures of any kind are logged, and null is returned then or when the
        // response has no items.
        try {
            Log.i("bbb", "check this e");
            // This instance is set up to initialize HTTP requests for the
            // YouTube Data API.
            // Define the API request for retrieving search results.
            YouTube.Search.List search = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory,

                    new HttpRequestInitializer() {
                        public void initialize(HttpRequest request) throws IOException {
                        }

                    }).setApplicationName("Kana Tv").build().search().list("id,snippet");
            Log.i("bbb", "check this out");
            // Developer key for non-authenticated requests.
            search.setKey("YOUR_API_KEY");
            search.setQ(videos);

            // Restrict the search results to only include videos.
            search.setType("video");

            // To increase efficiency, only retrieve the fields that the
            // application uses.
            search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
            search.setMaxResults(50L);

            // Call the API.
            SearchListResponse searchResponse = search.execute();

            List<SearchResult> searchResults = searchResponse.getItems();
            if (searchResults != null) {
                Log.i("bbb",searchResults.toString());
                return searchResults;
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



    /**
     * Performs one search per execute call. The UI thread runs onPreExecute and onPostExecute, and
     * a background thread runs doInBackground. The returned array pairs the request code with the
     * search results, or null.
     */
    public class ServiceTask extends AsyncTask<Object,Void,Object[]> implements ServiceTaskInterface {

        private final String TAG = ServiceTask.class.getSimpleName();

        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode = 0;
        private String token;
        private int page;


        public void setmServerResponseListener(ServerResponseListener mServerResponseListener) {
            this.mServerResponseListener = mServerResponseListener;
        }

        public ServiceTask (int requestCode,int page){
            this.mRequestCode = requestCode;
            this.page=page;



        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Passes the code as objData[0]; since this runs inside execute, a throw here stops
            // the task before doInBackground is queued.
            mServerResponseListener.prepareRequest(this.mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... obj) {
            Object[] resObject = null;
            if (obj == null){
                throw new NullPointerException("Parameters to the async task can never be null");
            }

            //do some work in background thread

            mServerResponseListener.goBackground();

            resObject = new Object[2];
            // Boxed so completedRequest can cast index 0 to Integer.
            resObject[0] = this.mRequestCode;




            // Codes other than 1 return with index 1 left null.
            if (this.mRequestCode == 1) {

                // The call binds to the inner loadVideos, which hides the fragment's method and
                // also builds this task's rows.
                resObject[1] = loadVideos((String) obj[0]);
            }



            return resObject;
        }

        @Override
        protected void onPostExecute(Object[] obj) {
            super.onPostExecute(obj);
            // data backs the adapter, so it is changed only here on the UI thread, and before
            // completedRequest so the refresh shows the new rows. Rows built before a mid-page
            // failure are merged as well.
            data.addAll(rows);
            mServerResponseListener.completedRequest(obj);
            setToken(token);
        }


        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return this.token;
        }



        /**
         * Returns a list of videos that match the API request parameters
         * and collects them for the fragment's list.
         */
        private List<SearchResult>  loadVideos(String videos) {
            // Fetches one date-ordered page of the query and turns each item into a row. The first
            // request sends no token; later ones send nextpagelist.
            try {
                Log.i("bbb", "check this e");
                // This instance is set up to initialize HTTP requests for the
                // YouTube Data API.
                // Define the API request for retrieving search results.
                YouTube.Search.List search = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory,

                        new HttpRequestInitializer() {
                            public void initialize(HttpRequest request) throws IOException {
                            }

                        }).setApplicationName("Kana Tv").build().search().list("id,snippet");
                Log.i("bbb", "check this out");
                // Developer key for non-authenticated requests.
                search.setKey("YOUR_API_KEY");
                search.setQ(videos);

                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // After the first request, continue from the next page
                if(istoken){

                    search.setPageToken(nextpagelist);

                }

                search.setOrder("date");

                // Restrict the search results to only include videos.
                search.setType("video");

                search.setMaxResults(50L);

                // Call the API.
                SearchListResponse searchResponse = search.execute();
                // Saved before the items are checked, so an itemless response still advances
                // paging; an exception from execute leaves the old token for a retry.
                nextpagelist= searchResponse.getNextPageToken();

                List<SearchResult> searchResults = searchResponse.getItems();
                if (searchResults != null) {
                    // The last page has no next page token
                    Log.i("bbb esu", String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist= searchResponse.getNextPageToken();
                    // Only a response with items sets this, so an empty first page leaves the next
                    // request on the first page.
                    istoken=true;


                    // Example: channel title Abc becomes the date text "By Abc", and each row's
                    // image is the medium thumbnail URL. A null part of a snippet throws and is
                    // caught below, keeping the rows built so far.
                    for (int i = 0; i < searchResults.size(); i++) {

                        Page_list_row listData = new Page_list_row();
                        Log.i("bbb data s", "" + searchResults.size());


                        listData.setId(searchResults.get(i).getId().getVideoId());
                        listData.setName(searchResults.get(i).getSnippet().getTitle().toString());
                        listData.setImage(searchResults.get(i). getSnippet().getThumbnails().getMedium().getUrl().toString());
                        listData.setDescription(searchResults.get(i). getSnippet().getDescription());
                        listData.setDate("By " +searchResults.get(i).getSnippet().getChannelTitle());

                        Log.i("bbb value", listData.getName() + " " + listData.getDescription() + " " + listData.getImage());

                        rows.add(listData);
                        // Logged off the UI thread; the count does not yet include this task's
                        // rows.
                        Log.i("bbb data si", "" + data.size());
                    }

                    return searchResults;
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

    @Override
    public void prepareRequest(Object... objData) {
        // Null is checked before == 0, since the second test unboxes the Integer and would throw
        // on null.
        Integer mRequestCode = (Integer)objData[0];
        if (mRequestCode == null || mRequestCode == 0){
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        String dialogTxt = null;

        if (mRequestCode == 1){
            dialogTxt = "Searching Videos";
        }

        if (mLoadingDialog != null && !mLoadingDialog.isShowing()){
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(),
                    "Loading", dialogTxt, true,true);
        }

    }

    @Override
    public void completedRequest(Object... objData) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }

        Integer mRequestCode = (Integer)objData[0];

        // Runs before the code check, so merged rows appear even if the code is then rejected.
        adapter.notifyDataSetChanged();
        if (mRequestCode == null || mRequestCode == 0){
            throw new NullPointerException("Request Code's value is Invalid.");
        }
        if (mRequestCode == 1) {

        }
    }
    @Override
    public void goBackground(Object... objData) {

    }
}
