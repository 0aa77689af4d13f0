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

/**
 * Fragment that lists YouTube search results for a fixed query and loads another page of results
 * each time the list is scrolled to the bottom.
 */
public class Taim extends Fragment implements ServerResponseListener {
    private List<Page_list_row> data;
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private brRecycleAdapter adapter;
    private static YouTube youtube;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private ProgressDialog mLoadingDialog = null;
    /**
     * Placeholder page token. It is never sent until istoken is set after the first successful
     * response.
     */
    private String nextpagelist = "a";
    private boolean istoken = false;
    private boolean flag;

    private static final String PROPERTIES_FILENAME = "youtube.properties";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_main, container, false);
        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;
        Home.showInterstitial();
        Home.loadInterstitial();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // One vertical span, so rows form a single vertical column.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Direction 1 means downward, so this is false once the bottom is reached. Every
                // scroll state change at the bottom starts another request, so several can be in
                // flight at once.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
        brRecycleAdapter.OnItemClickListener listener = new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), YouTubeK.class);
                // The position indexes the same list object the adapter displays, so it matches
                // the clicked row.
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);
            }
        };
        adapter.setOnItemClickListener(listener);
        if ("#time kana tv".length() > 0) {
            // Request code 1 equals ServiceTask.TASK_SEARCH. prepareRequest and completedRequest
            // throw on a code of 0.
            ServiceTask task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute("#time kana tv");
        }




        return rootView;
    }

    /**
     * Starts another search with the same query. ServiceTask.loadVideos sends the stored page
     * token, so this fetches the next page rather than the first.
     */
    void loadNextPage() {
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        if ("#time kana tv".length() > 0) {
            ServiceTask task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute("#time kana tv");
        }

    }

    private List<SearchResult> loadVideos(String message) {

        try {

            Log.i("bbb", "check this e");

            //This object is used to make YouTube Data API requests. The last argument is required, but
            //because we don't need anything initialized when the HttpRequest is initialized, we override
            //the interface and provide a no-op function.
            YouTube youtube = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("kana").build();

            // Define the API request for retrieving search results.
            YouTube.Search.List search = youtube.search().list("id,snippet");
            Log.i("bbb", "check this out");
            //You could also find your API key at Credentials tab of the API Console

            String APIKEY = "YOUR_API_KEY";
            search.setKey(APIKEY);

            //Set the search query and type of resource to return
            search.setQ(message);
            search.setType("video");

            //To increase efficiency, only retrieve the fields that the application uses.
            search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
            search.setMaxResults(50l);


            // Call the API and log the results.
            SearchListResponse searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();
            if (searchResultList != null) {
                Log.i("bbb", searchResultList.toString());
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

    @Override
    public void prepareRequest(Object... parameters) {
        Integer requestCode = (Integer) parameters[0];
        // A null code is caught here, because the && short-circuits before the zero comparison
        // unboxes it.
        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
        String message = null;
        switch (requestCode) {
            case ServiceTask.TASK_SEARCH:
                message = "Searching Videos";
                break;
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing())
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", message, true, true);
    }

    @Override
    public void completedRequest(Object... result) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        Integer requestCode = (Integer) result[0];
        // Runs before the request code is checked, so rows added after the background call appear
        // even if the code then throws.
        adapter.notifyDataSetChanged();

        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
        switch (requestCode) {

            case ServiceTask.TASK_SEARCH:

        }
    }

    @Override
    public void goBackground(Object... params) {

    }


    /**
     * Runs one search off the UI thread. The listener must be set before execute(), because
     * onPreExecute and doInBackground call it without a null check.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {
        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode = 0;
        private String token;
/**
 * The only request code handled. Any other code leaves result[1] null.
 */
static final int TASK_SEARCH=1;
        private int page;

        public ServiceTask(int requestCode, int page) {
            this.mRequestCode = requestCode;
            this.page = page;
        }

        public void setmServerResponseListener(ServerResponseListener mServerResponseListener) {
            this.mServerResponseListener = mServerResponseListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            // execute() with no arguments passes an empty array, not null. That case fails later,
            // at params[0].
            if (params == null)
                throw new NullPointerException("Parameters to the async task can never be null");
            // Called on the worker thread. Taim's implementation does nothing.
            mServerResponseListener.goBackground();
            // Slot 0 holds the request code and slot 1 holds the search result list, or null on
            // failure.
            Object[] result = new Object[2];

            result[0] = mRequestCode;
            switch (mRequestCode) {
                case ServiceTask.TASK_SEARCH:
                    // params[0] must be the query String, or this cast throws.
                    result[1] = loadVideos((String) params[0]);
                    break;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            // Runs on the UI thread, where completedRequest refreshes the adapter.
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

        private List<SearchResult> loadVideos(String message) {
            try {

                Log.i("bbb", "check this e");

                //This object is used to make YouTube Data API requests. The last argument is required, but
                //because we don't need anything initialized when the HttpRequest is initialized, we override
                //the interface and provide a no-op function.
                YouTube youtube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName("Kana Tv").build();

                // Define the API request for retrieving search results.
                YouTube.Search.List search = youtube.search().list("id,snippet");
                Log.i("bbb", "check this out");
                //You could also find your API key at Credentials tab of the API Console

                String APIKEY = "YOUR_API_KEY";
                search.setKey(APIKEY);

                //Set the search query and type of resource to return
                search.setQ(message);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // The first request has no token. Later requests continue from the page after the
                // last one loaded.
                if (istoken)
                    search.setPageToken(nextpagelist);
                // Newest videos come first, so each later page holds older uploads.
                search.setOrder("date");
                search.setType("video");

                // 50 is the most results the search endpoint returns per page.
                search.setMaxResults(50l);


                // Call the API and collect the results.
                SearchListResponse searchResponse = search.execute();
                // Stored on the fragment, so the next ServiceTask continues from here.
                nextpagelist = searchResponse.getNextPageToken();
                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {
                    Log.i("bbb esu", String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist = searchResponse.getNextPageToken();
                    istoken = true;
                    for (int i = 0; i < searchResultList.size(); i++) {
                        Page_list_row row = new Page_list_row();
                        Log.i("bbb data s", "" + searchResultList.size());

                        // The video id is what a row click passes to YouTubeK as "video_data".
                        row.setId(searchResultList.get(i).getId().getVideoId());
                        row.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        row.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        row.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        // The date field holds the channel name, for example "By SomeChannel", not
                        // a date.
                        row.setDate("By " + searchResultList.get(i).getSnippet().getChannelTitle());
                        Log.i("bbb value", row.getName() + " " + row.getDescription() + " " + row.getImage());
                        // Rows are appended to the list shared with the adapter, so earlier pages
                        // stay visible.
                        rows.add(row);

                        Log.i("bbb data si", "" + data.size());
                    }
                    // The rows go to data in onPostExecute. The returned list only fills result[1].
                    return searchResultList;
                }
            } catch (GoogleJsonResponseException e) {
                Log.i("bbb error:", e.getStatusCode() + " : " + e.getMessage());
            } catch (IOException e) {
                Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // Any failure, including one part-way through the loop, lands here. Rows added before
            // the failure stay in data.
            return null;
        }
    }
}
