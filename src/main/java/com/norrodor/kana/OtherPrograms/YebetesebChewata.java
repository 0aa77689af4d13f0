/*
 * Shows a scrolling list of YouTube search results for one fixed query and opens a tapped video in
 * YouTubeK. onCreateView resets the list and starts a ServiceTask; reaching the bottom calls
 * loadNextPage, which starts another task unless the last page has already come back. Each task
 * runs the Data API search on a background thread and builds Page_list_row objects into its own
 * list. On the UI thread it then appends them to data and calls completedRequest, which refreshes
 * the adapter. The fields istoken and nextpagelist carry the paging state from one task to the
 * next: istoken turns true after the first page with items, and nextpagelist then holds the token
 * for the following page, or null after the last one.
 */
package com.norrodor.kana.OtherPrograms;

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

public class YebetesebChewata extends Fragment implements ServerResponseListener {

    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;

    private static YouTube youtube;

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private static final String PROPERTIES_FILENAME = "youtube.properties";

    private RecyclerView recyclerView;
    private brRecycleAdapter adapter;
    /**
     * Rows shown by the adapter. ServiceTask appends to this list in onPostExecute, on the UI thread,
     * and the list view sees the new rows only after completedRequest calls notifyDataSetChanged.
     */
    private List<Page_list_row> data;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    private ProgressDialog mLoadingDialog = null;
    private boolean flag;

    /**
     * Page token for the next request. Its starting value is never sent: the token is attached
     * only once istoken is true, and the response that first sets istoken has already overwritten
     * this field.
     */
    private String nextpagelist="a";
    /**
     * False until a search returns items. While false, each task asks for the first page, and
     * loadNextPage never returns early.
     */
    private boolean istoken=false;

    public YebetesebChewata() {
        // Required empty public constructor
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview;

        rootview = inflater.inflate(R.layout.content_main, container, false);

        // The adapter below is handed this same list object, so what it shows is whatever
        // onPostExecute appends here.
        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;
        Home.showInterstitial();
        Home.loadInterstitial();

        recyclerView=rootview.findViewById(R.id.recycler_view);
        // With one column and vertical orientation, the staggered grid lays the rows out as a
        // plain list.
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
                    // canScrollVertically(1) is false when the list cannot move further down,
                    // which includes a list shorter than the view, so any scroll state change then
                    // asks for more.
                    loadNextPage();
                }
            }
        });

        adapter.setOnItemClickListener(new brRecycleAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                Intent intent =new Intent(getActivity(),YouTubeK.class);
                // The position indexes data directly, which lines up with the adapter because both
                // share one list; the extra carries the row's video id.
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);
            }
        });

        // The query is a non-empty literal, so this test always passes and the first page is
        // always requested.
        if("yebeteseb chewata".length() >0){


            // Request code 1 is the one doInBackground turns into a search; prepareRequest and
            // completedRequest throw on 0.
            ServiceTask serviceTask = new ServiceTask(1,1);
            serviceTask.setmServerResponseListener(this);
            // The query string reaches doInBackground as obj[0].
            serviceTask.execute("yebeteseb chewata");

        }


        return rootview;

    }

    /**
     * Starts one more task for the same query. Which page it gets is decided later in the task's
     * loadVideos from istoken and nextpagelist, not here.
     */
    void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }



            if("yebeteseb chewata".length() >0){


                ServiceTask serviceTask = new ServiceTask(1,1);
                serviceTask.setmServerResponseListener(this);
                serviceTask.execute("yebeteseb chewata");

            }


    }


    /**
     * Returns a list of videos that match the API request parameters.
     */
    private List<SearchResult>  loadVideos(String videos) {
        // Builds a search limited to the listed fields, up to 50 items, with no page token or
        // ordering. It returns the items, or null when the response has no items or any exception
        // is thrown, after logging it.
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
     * Runs one search per execute call. onPreExecute and onPostExecute run on the UI thread and
     * report to the listener, while doInBackground makes the network call off it. The result array
     * holds the request code at index 0 and the list of results, or null, at index 1.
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
            // A code of 0 makes prepareRequest throw here, inside execute, before any background
            // work is queued.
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
            // completedRequest reads index 0 back with an Integer cast, so it must stay a boxed
            // int.
            resObject[0] = this.mRequestCode;




            // Any other code leaves index 1 null and fetches nothing.
            if (this.mRequestCode == 1) {

                // This resolves to ServiceTask's own loadVideos, which hides the fragment's method
                // of the same name and is the one that fills rows.
                resObject[1] = loadVideos((String) obj[0]);
            }



            return resObject;
        }

        @Override
        protected void onPostExecute(Object[] obj) {
            super.onPostExecute(obj);
            // Rows are merged here, on the UI thread, and before completedRequest, so the refresh
            // it triggers already includes them. If the search failed part way through, rows holds
            // the items built before the failure, and those are still added.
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
            // Fetches one page of the query, newest first, and builds a row for each item. The
            // page is chosen from the fragment's shared state: no token on the first request,
            // nextpagelist afterwards.
            try {
                Log.i("bbb", "check this e");
                // This instance is set up to initialize HTTP requests for the
                // YouTube Data API.
                // Define the API request for retrieving search results.
                YouTube.Search.List search = new YouTube.Builder(transport, jsonFactory,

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
                // The token is stored as soon as a response arrives, before its items are checked.
                // If execute throws, the field stays as it was and the next scroll asks for the
                // same page again.
                nextpagelist= searchResponse.getNextPageToken();

                List<SearchResult> searchResults = searchResponse.getItems();
                if (searchResults != null) {
                    // The last page has no next page token
                    Log.i("bbb esu", String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist= searchResponse.getNextPageToken();
                    // Set only after a response with items, so a first response without items
                    // leaves the next task asking for the first page again.
                    istoken=true;


                    // Example: a 50-item page gives 50 rows, each keyed by video id, with the
                    // medium thumbnail as image and the date text "By Abc" for channel title Abc.
                    // A missing snippet part throws, which ends the loop through the catch below
                    // while the rows already built are kept.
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
                        // Read here only for logging; the size excludes this task's rows, which
                        // join data in onPostExecute.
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
        // The null test must come first, because comparing an Integer with 0 unboxes it and would
        // throw on null.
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

        // The adapter is refreshed before the code is checked, so rows already merged into data
        // are shown even when the code is then rejected.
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
