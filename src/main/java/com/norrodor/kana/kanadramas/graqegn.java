/*
 * Shows a one-column vertical list of YouTube videos found by a fixed search query, fetched page
 * by page through the YouTube Data API. onCreateView builds the list and starts the first
 * ServiceTask, and loadNextPage starts another each time the list can no longer scroll down. A
 * task calls prepareRequest on the main thread and searches on a worker thread. Back on the main
 * thread it appends its rows to data and calls completedRequest, which redraws the adapter. Paging
 * state lives in the fragment fields nextpagelist and istoken, which every task reads and writes,
 * and tapping a row opens YouTubeK with that row's video id.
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

/**
 * Serves as the ServerResponseListener for its own ServiceTasks, so the request callbacks below
 * act on this fragment's list and dialog.
 */
public class graqegn extends Fragment implements ServerResponseListener {

   
    private brRecycleAdapter adapter;
    private List<Page_list_row> data;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RecyclerView recyclerView;
    private ProgressDialog mLoadingDialog = null;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private boolean flag;
    private static final String PROPERTIES_FILENAME = "youtube.properties";
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static YouTube youtube;

    /**
     * Page token for the next request, sent only while istoken is true. A null here after a
     * response means the last page was reached. The initial value is never sent, because istoken
     * starts false and onCreateView resets it.
     */
    private  String nextpagelist = "a";
    /**
     * Becomes true once a response with items arrives. Until then requests carry no page token and
     * loadNextPage never stops early. Example: the first page returns token X, so the next task
     * sends X; a later page whose token is null then blocks further loads.
     */
    private boolean istoken = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.content_main, container, false);


// Prepare list of Page_list_row datatype for adding in the adapter

        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;

// Setting recycler view

        Home.showInterstitial();
        // Both interstitial calls run each time the view is created, before the list is set up.
        Home.loadInterstitial();
        recyclerView=rootView.findViewById(R.id.recycler_view);
        // One span laid out vertically, so the staggered grid behaves as a single-column list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter is built over data, the list that onPostExecute appends to just before
        // completedRequest calls notifyDataSetChanged.
        adapter=new brRecycleAdapter(getActivity(),data);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load the next page once the list can't scroll further down
                if(!recyclerView.canScrollVertically(1))
                {
                    // This runs on every scroll-state change while the bottom is reached, so
                    // several tasks can be started; loadNextPage stops them only once the last
                    // page is known.
                    loadNextPage();
                }

            }


        });
// Adding click listener to the adapter
        brRecycleAdapter.OnItemClickListener listener=new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent;

                intent = new Intent(getActivity(),YouTubeK.class);
                // The extra holds the video id of the tapped row, read from data at the adapter
                // position.
                intent.putExtra("video_data",data.get(position).getId());
                startActivity(intent);

            }
        };
        adapter.setOnItemClickListener(listener);
        // The search query is fixed, and the first page is requested as soon as the view exists.
        String query = "ግራ-ቀኝ";

        if (query.length() > 0) {
            // Request code 1 selects the video search in doInBackground and passes the checks in
            // prepareRequest and completedRequest; the second argument is kept in the task's page
            // field.
            ServiceTask task = new ServiceTask(1,1);
            task.setmServerResponseListener(this);
            // execute runs tasks one after another on AsyncTask's default serial executor, so each
            // later task sees the paging fields the one before it left.
            task.execute(query);
        }

        return rootView;
    }


    /**
     * Starts another search task for the same query unless an earlier response has already
     * reported no next page; the page token itself is applied inside the task's loadVideos.
     */
    void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        String query = "ግራ-ቀኝ";

        if (query.length() > 0) {
            ServiceTask task = new ServiceTask(1,1);
            task.setmServerResponseListener(this);
            task.execute(query);
        }
    }






    /**
     * Runs one search limited to videos and to the listed response fields, returning up to 50
     * results, or null when the response has no items or any exception is caught.
     */
    private List<SearchResult> loadVideos(String query) {
        try {


            Log.i("bbb","check this e");

            // This object is used to make YouTube Data API requests.
            YouTube youtube = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("Kana Tv").build();
            // Define the API request for retrieving search results.
            YouTube.Search.List search = youtube.search().list("id,snippet");
            Log.i("bbb","check this out");
            // Set the developer key for non-authenticated requests.
            String apiKey = "YOUR_API_KEY";
            search.setKey(apiKey);
            search.setQ(query);

            // Restrict the search results to only include videos.
            search.setType("video");

            // Only retrieve the fields that the application uses.
            search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
            search.setMaxResults(50L);

            // Call the API.
            SearchListResponse searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();
            if (searchResultList != null) {
                Log.i("bbb",searchResultList.toString());
                return searchResultList;

            }
        }catch (GoogleJsonResponseException e) {
            Log.i("bbb error:",e.getStatusCode() + " : "
                    + e.getMessage());
        } catch (IOException e) {
            Log.i("bbbIO error: ",e.getCause() +" : "+e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
    @Override
    public void prepareRequest(Object... params) {

        String message = null;
        // params[0] must be an Integer request code; ServiceTask passes mRequestCode here.
        Integer requestCode = (Integer) params[0];
        // requestCode is an Integer, so null is tested first, before unboxing for the comparison
        // with 0; either case throws NullPointerException.
        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        // Only code 1 sets a message; any other nonzero code leaves it null.
        switch (requestCode) {
            case 1:


                message = "Searching Videos";

                break;
        }

       // A new dialog is created only while mLoadingDialog already refers to one that is hidden;
       // the last two arguments make it indeterminate and cancelable.
       if (mLoadingDialog != null) {
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", message, true, true);
            }

        }

    }

    @Override
    public void completedRequest(Object... args) {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
        Object[] items = args;

        Integer requestCode = (Integer) items[0];

        // Redraws before the request code is checked, so rows appended in onPostExecute still show
        // even if the check then throws. result[1], the raw results or null, is not read here.
        adapter.notifyDataSetChanged();


        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
        switch (requestCode) {
            case 1:
                break;

        }




    }

    /**
     * Called by doInBackground on the worker thread and does nothing here, so anything added must
     * not touch views.
     */
    @Override
    public void goBackground(Object... params) {

    }











    /**
     * Non-static inner class, so it reads and writes the fragment's data, istoken and
     * nextpagelist. setmServerResponseListener must be called before execute, since onPreExecute
     * and doInBackground call the listener without a null check.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {

        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        /**
         * Returned to the listener as result[0]; only 1 triggers a search.
         */
        private int mRequestCode = 0;
        private int page;
        private String token;



        public ServiceTask(int requestCode,int inpage)
        {
            mRequestCode = requestCode;
            page = inpage;
        }

        public void setmServerResponseListener(ServerResponseListener l) {
            mServerResponseListener = l;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground; the int is boxed to the Integer that
            // prepareRequest reads from params[0].
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... inputs  ) {
            if (inputs == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }
            mServerResponseListener.goBackground();


            // Result layout: [0] the request code, [1] the search results or null; an unknown code
            // leaves [1] null.
            Object[] result = new Object[2];
            result[0] = mRequestCode;

            switch (mRequestCode) {
                case 1:


                    // inputs[0] must be the String passed to execute; another type throws
                    // ClassCastException.
                    String query = (String)inputs[0];

                    // Calls the task's own loadVideos, which also fills rows and advances the
                    // paging fields.
                    result[1] = loadVideos(query);



                    break;

                default:
                    break;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            // Rows are appended on the main thread before completedRequest, so its
            // notifyDataSetChanged sees them; a skipped search leaves rows empty and adds nothing.
            data.addAll(rows);
            mServerResponseListener.completedRequest(result);
            setToken(token);
        }

        public void setToken(String token)
        {
            this.token = token;
        }
        public String getToken()
        {
            return token;
        }


        /**
         * Runs on the worker thread. Requests one page of up to 50 videos, newest first, and
         * collects one Page_list_row per result for data. It also advances the shared page token.
         * Returns null if anything throws.
         */
        private List<SearchResult> loadVideos(String query) {
            try {

                Log.i("bbb", "check this e");

                // This object is used to make YouTube Data API requests.
                YouTube youtube = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName("Kana Tv").build();
                // Define the API request for retrieving search results.
                YouTube.Search.List search = youtube.search().list("id,snippet");
                Log.i("bbb", "check this out");
                // Set the developer key for non-authenticated requests.
                String apiKey = "YOUR_API_KEY";
                search.setKey(apiKey);
                search.setQ(query);

    // A task queued before the last page arrived has no page left to fetch.
    if (istoken && nextpagelist == null) {
        return null;
    }
    if(istoken){
        // Later pages resume from the token the previous response left; the first request has no
        // token and gets the first page.
        search.setPageToken(nextpagelist);
    }

                // Restrict the search results to only include videos.
                search.setOrder("date");
                search.setType("video");
                search.setMaxResults(50L);


                // Call the API.

                SearchListResponse searchResponse = search.execute();
                // Stored even when items is null; a null token marks the last page for
                // loadNextPage and for the check above.
                nextpagelist=searchResponse.getNextPageToken();




                List<SearchResult> searchResultList = searchResponse.getItems();

                if (searchResultList != null) {

                    Log.i("bbb esu",String.valueOf(searchResponse.getNextPageToken()));
                      nextpagelist = searchResponse.getNextPageToken();
                      // Set only after a response with items, so a first request that fails or
                      // returns no items is retried without a page token.
                      istoken = true;

                    for (int i = 0; i < searchResultList.size(); i++) {

                            Page_list_row  curr  = new Page_list_row();
                    Log.i("bbb data s",""+searchResultList.size());

                            // Each row keeps the video id used by the click listener, plus the
                            // title, the medium thumbnail URL, the description, and the channel
                            // title prefixed with By in the date field.
                            curr.setId(searchResultList.get(i).getId().getVideoId());
                            curr.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                            curr.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());

                            curr.setDescription(searchResultList.get(i).getSnippet().getDescription());
                            curr.setDate("By "+searchResultList.get(i).getSnippet().getChannelTitle());
                            Log.i("bbb value",curr.getName()+" "+curr.getDescription()+" "+curr.getImage());

                            // Goes to the adapter's own list in onPostExecute, redrawn only when
                            // completedRequest calls notifyDataSetChanged.
                            rows.add(curr);
                            Log.i("bbb data si",""+ data.size());

                        }
                        // The returned list becomes result[1], while rows holds the same entries
                        // converted for display.
                        return searchResultList;

                    }

            }catch (GoogleJsonResponseException e) {
            // API errors, I/O failures and any other throwable are logged and end in a null
            // return. Rows added before the failure stay in rows and are still appended in
            // onPostExecute, and the paging fields may already have advanced.
            Log.i("bbb error:",e.getStatusCode() + " : "
                    + e.getMessage());
        } catch (IOException e) {
            Log.i("bbbIO error: ",e.getCause() +" : "+e.getMessage());
        } catch (Throwable t) {
                t.printStackTrace();
         }

            return null;
        }




    }




}
