/*
 * Shows YouTube search results for the fixed query "dana drama" as a one-column list, and loads
 * further pages when the list is scrolled to its bottom. onCreateView builds the list and starts
 * the first ServiceTask, and loadNextPage starts one more each time the end is reached. Each task
 * calls prepareRequest on the main thread and searches on a worker thread, turning the hits into
 * rows. Back on the main thread it appends those rows to data and calls completedRequest, which
 * refreshes the adapter. The paging state, nextpagelist and istoken, lives in the fragment and is
 * shared by all tasks.
 */
package com.norrodor.kana.EthiopiaDrama;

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
 * Acts as its own ServerResponseListener: each ServiceTask it starts reports back through
 * prepareRequest, goBackground and completedRequest.
 */
public class DanaDrama extends Fragment implements ServerResponseListener {
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RecyclerView recyclerView;
    private brRecycleAdapter adapter;
    /**
     * Rows shown by the list. They are passed to the adapter in onCreateView, indexed by item
     * clicks, and appended to only in ServiceTask.onPostExecute on the main thread.
     */
    private List<Page_list_row> data;

    private ProgressDialog mLoadingDialog = null;
    /**
     * Page token for the next search request. Its starting value is never sent: it is read only
     * once istoken is true, and by then a response has already overwritten it. It is null after a
     * response that has no further page.
     */
    private String nextpagelist = "a";
    private boolean flag;
    /**
     * Stays false until a search returns items, and while false every search starts from the first
     * page. Once it is true and nextpagelist is null, no further request is made.
     */
    private boolean istoken = false;


    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static final String PROPERTIES_FILENAME = "youtube.properties";

    private static final int RECOVERY_DIALOG_REQUEST = 1;


    private static YouTube youtube;
    public DanaDrama() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_main, container, false);
        // A fresh list for each new view, so rows from an earlier view of this fragment are not
        // kept.
        data =  new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;
        Home.showInterstitial();
        Home.loadInterstitial();
        recyclerView = view.findViewById(R.id.recycler_view);
        // A span count of 1 with vertical orientation gives a single-column list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                                         1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down. Reaching
                // the end, or any scroll state change while already there, therefore requests the
                // next page.
                if (!recyclerView.canScrollVertically(1)){
                    loadNextPage();
                }
            }
        });

        brRecycleAdapter.OnItemClickListener onItemClickListener = new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), YouTubeK.class);
                // The clicked position indexes data, so data must hold the rows in the order the
                // adapter shows them. The row's video id is passed to the player activity as
                // "video_data".
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);
            }
        };
        adapter.setOnItemClickListener(onItemClickListener);
        if ("dana drama".length() > 0) {

            // Request code 1 selects the search in doInBackground and the "Searching Videos"
            // message in prepareRequest.
            ServiceTask servicetask = new ServiceTask(1, 1);
            servicetask.setmServerResponseListener(this);
            // The query string becomes paramObjects[0] in doInBackground, which casts it to
            // String.
            servicetask.execute("dana drama");

        }
        return view;
    }

     /**
      * Called from the scroll listener on the main thread. After the last page it does nothing.
      * Otherwise it starts a task that fetches the page named by nextpagelist if istoken is set,
      * or the first page if it is not.
      */
     void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        if ("dana drama".length() > 0) {
            ServiceTask servicetask = new ServiceTask(1, 1);
            servicetask.setmServerResponseListener(this);
            servicetask.execute("dana drama");

        }
    }
    /**
     * A non-static inner task, so it reads and writes the fragment's data, nextpagelist and
     * istoken directly. onPreExecute calls prepareRequest, doInBackground runs the search on a
     * worker thread, and onPostExecute appends the collected rows and calls completedRequest.
     * Because it implements ServiceTaskInterface, loadVideos can use transport and jsonFactory
     * unqualified.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {
        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        /**
         * Chooses the work done in doInBackground. It is also the first argument to prepareRequest
         * and completedRequest, both of which throw on 0.
         */
        private int mRequestCode = 0;
        private String token;
        private int page;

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
            // Runs on the main thread before doInBackground; the listener reads the request code
            // as params[0].
            mServerResponseListener.prepareRequest(mRequestCode);

        }

        @Override
        protected Object[] doInBackground(Object... paramObjects) {
            // The varargs array is null only when execute is given an explicit null array.
            if (paramObjects == null) {
                throw new NullPointerException("Parameters to the async task can never be null");

            }

            // Called on the worker thread; the fragment's implementation does nothing.
            mServerResponseListener.goBackground();
            // Slot 0 holds the boxed request code and slot 1 the video list. onPostExecute passes
            // this array as completedRequest's varargs, so params[0] there is the request code.
            Object[] responseData = new Object[2];
            responseData[0] = mRequestCode;

            // Any other request code leaves slot 1 null.
            switch (mRequestCode) {
                case 1:
                    responseData[1] = loadVideos((String) paramObjects[0]);
                    break;
            }


            return responseData;
        }
        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            // Rows are added here on the main thread, and before completedRequest, because its
            // notifyDataSetChanged must find them already in data.
            data.addAll(rows);
            mServerResponseListener.completedRequest(result);
            setToken(token);

        }

        /**
         * Sets token.
         *
         * @param accessToken the token
         */
        public void setToken(String accessToken) {
            this.token = accessToken;
        }


        /**
         * Gets token.
         *
         * @return the token
         */
        public String getToken() {
            return this.token;
        }

        /**
         * Loads the next page of videos for the query and collects them for the list.
         *
         * @param queryTerm the search query
         * @return the found videos, or null on failure
         */
        private List<SearchResult> loadVideos(String queryTerm) {
            try {
                Log.i("bbb","check this e");
                // Prepare a list request
                YouTube.Search.List list = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) throws IOException {

                    }
                }).setApplicationName("Kana Tv").build().search().list("id,snippet");
                Log.i("bbb","check this out");

                // Set developer key from the google dev console
                list.setKey("YOUR_API_KEY");

                // Add query to the request
                list.setQ(queryTerm);

                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // Continue after the last loaded page once a page token was received
                if (istoken) {
                    list.setPageToken(nextpagelist);
                }
                // Newest videos first, so the first page holds the most recent uploads.
                list.setOrder("date");

                // Return the type video supported by the youtube
                list.setType("video");

                // Set number of results to display on the screen
                list.setMaxResults(50L);

                // Carry the request list and store it over SearchListResponse
                SearchListResponse response = list.execute();
                // Written on the worker thread and read by loadNextPage on the main thread. It
                // becomes null when this response is the last page.
                nextpagelist = response.getNextPageToken();

                List<SearchResult> videoList = response.getItems();

                // A response without items leaves istoken unchanged and adds no rows.
                if (videoList != null) {
                    Log.i("bbb esu", "" + response.getNextPageToken());
                    nextpagelist = response.getNextPageToken();
                    // From here on, every request made for this view continues from nextpagelist;
                    // only onCreateView sets it back to false.
                    istoken = true;
                    for (int i = 0; i < videoList.size(); i++) {
                        Page_list_row page_list_row = new Page_list_row();
                        Log.i("bbb data s", "" + videoList.size());
                        // This video id is what an item click later sends to the player.
                        page_list_row.setId(videoList.get(i).getId().getVideoId());
                        page_list_row.setName(videoList.get(i).getSnippet().getTitle().toString());
                        page_list_row.setImage(videoList.get(i).getSnippet().getThumbnails().getMedium()
                                .getUrl().toString());
                        page_list_row.setDescription(videoList.get(i).getSnippet().getDescription());
                        // The date field carries the channel name: a channel titled X gives "By
                        // X".
                        page_list_row.setDate("By " + videoList.get(i).getSnippet().getChannelTitle());
                        Log.i("bbb value",
                                page_list_row.getName() + " " + page_list_row.getDescription() + " "
                                + page_list_row.getImage());
                        // Rows go into the task's own list rather than into data, because the
                        // adapter reads data on the main thread.
                        rows.add(page_list_row);
                        Log.i("bbb data si", "" + data.size());
                    }
                    // Stored in slot 1 of the result array; the list refresh uses rows rather than
                    // this list.
                    return videoList;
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
    * Runs a single-page search for queryTerm with no page token or ordering, and trims the
    * response with setFields. It returns the raw results and adds no rows. Errors are logged and
    * give null.
    */
   private List<SearchResult> loadVideos(String queryTerm) {
        try {
            Log.i("bbb","check this e");
            // Prepare a list request
            YouTube.Search.List list = new YouTube.Builder(ServiceTaskInterface.transport,
                    ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {

                }
            }).setApplicationName("Kana Tv").build().search().list("id,snippet");
            Log.i("bbb","check this out");

            // Set developer key from the google dev console
            list.setKey("YOUR_API_KEY");

            // Add query to the request
            list.setQ(queryTerm);

            // Return the type video supported by the youtube
            list.setType("video");

            // Add required fields
            list.setFields("items(id/kind,id/videoId,snippet/title,snippet/description," +
                    "snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");

            // Set number of results to display on the screen
            list.setMaxResults(50L);


            // Carry the request list and store it over SearchListResponse and return the page
            SearchListResponse response = list.execute();

            List<SearchResult> videoList = response.getItems();


            if (videoList != null) {

                Log.i("bbb", videoList.toString());
                return videoList;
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

    @Override
    public void prepareRequest(Object... params) {
        // params[0] must be a non-zero Integer request code; any other type fails the cast.
        Integer requestCode = (Integer) params[0];
        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        String progressMessage = null;
        switch (requestCode) {
            case 1:
                progressMessage = "Searching Videos";
                break;

            default:
                break;

        }

        // A dialog is created only when mLoadingDialog already holds one that is not showing. The
        // new dialog is indeterminate and cancelable, and it replaces the old one in the field.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(),
                    "Loading",
                    progressMessage,
                    true,
                    true);
        }



    }

    /**
     * Called by onPostExecute with the task's result array, after that task's rows have been added
     * to data.
     */
    @Override
    public void completedRequest(Object... params) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        Integer requestCode = (Integer) params[0];
        // The refresh happens before the request code is checked, so new rows appear even when the
        // check then throws.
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
     * Called on the worker thread from doInBackground; there is nothing to do here.
     */
    @Override
    public void goBackground(Object... params) {

    }
}
