/*
 * Shows a one-column list of video search results and fetches them page by page in the background.
 * onCreateView and loadNextPage each start a ServiceTask with request code 1. Its worker thread
 * queries the YouTube Data API and turns each result into a Page_list_row in the task's own list.
 * onPostExecute then appends those rows to data, and completedRequest refreshes the adapter. The
 * paging state in nextpagelist and istoken is written on the worker thread and read by
 * loadNextPage and by the next task.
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
 * Fragment listing YouTube videos for the fixed query "welafen drama", newest first, and appending
 * the next page of results whenever the list is scrolled to its end.
 */
public class Welafen  extends Fragment implements ServerResponseListener {
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private static final String PROPERTIES_FILENAME = "youtube.properties";

    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static YouTube youtube;
    /**
     * Rows behind the adapter. They are added only on the main thread in onPostExecute, and item
     * clicks index into this list by adapter position.
     */
    private List<Page_list_row> data;
    private brRecycleAdapter adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RecyclerView recyclerView ;
    private ProgressDialog mLoadingDialog = null;
    /**
     * Holds the next page token from the latest response, or null once a response carries none.
     * The non-null start value keeps loadNextPage from stopping before any page loads. It is never
     * sent, since istoken is still false at that point.
     */
    private String nextpagelist = "a";
    private boolean flag;
    /**
     * Becomes true once a page with items has arrived. From then on nextpagelist is sent as the
     * page token, and a null token means the last page.
     */
    private boolean istoken = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_main, container, false);
        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;
        //ADS showing
        Home.showInterstitial();
        Home.loadInterstitial();
        recyclerView = view.findViewById(R.id.recycler_view);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Direction 1 asks about scrolling down, so false means the list is at its end or
                // too short to scroll. Each state change there starts a task, and
                // AsyncTask.execute runs them one after another.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }

        });
        brRecycleAdapter.OnItemClickListener onItemClickListener = new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(getActivity(), YouTubeK.class);
                // The adapter position indexes data directly, and only the row's video id goes to
                // YouTubeK, under the key video_data.
                i.putExtra("video_data",data.get(position).getId());
                startActivity(i);
            }
        };
        adapter.setOnItemClickListener(onItemClickListener);
        if ( "welafen drama".length() > 0) {
            // Request code 1 selects the video search in doInBackground and the Searching Videos
            // message in prepareRequest. The listener must be set before execute, because
            // onPreExecute calls it.
            ServiceTask task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute("welafen drama");
        }
        return view;
    }
    /**
     * Starts a task for the following page unless the last page has already arrived. The page
     * token is read inside the task, so a queued task still gets the token its predecessor stored.
     */
    void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        if ( "welafen drama".length() > 0) {
            ServiceTask task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute("welafen drama");
        }
    }

    /**
     * Runs one search of up to 50 videos with a field mask limited to ids, titles, descriptions
     * and thumbnail URLs. It returns null when there are no items or when an error is logged.
     */
    private List<SearchResult> loadVideos(String query) {
        try {
            Log.i("bbb","check this e");
            YouTube.Search.List search = new YouTube.Builder(ServiceTaskInterface.transport,
                    ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("Kana Tv").build().search().list("id,snippet");
            Log.i("bbb","check this out");
            // PASTE YOUR API KEY HERE!
            search.setKey("YOUR_API_KEY");
            search.setQ(query);
            search.setType("video");
            search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
            search.setMaxResults(50L);
            List<SearchResult> searchResultList = search.execute().getItems();
            if (searchResultList != null) {
                Log.i("bbb", searchResultList.toString());
                return searchResultList;
            }
        } catch (GoogleJsonResponseException e) {
            Log.i("bbb error:",e.getStatusCode()+ " : "+ e.getMessage());
        } catch (IOException e) {
            Log.i("bbbIO error: ", e.getCause()+" : "+e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Initialize a YouTube object to search for videos on YouTube. Then
     * display the name and thumbnail image of each video in the result set.
     *
     *
     */


    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {

        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private String token;
        private int mRequestCode = 0;
        private int page;


        public ServiceTask(int requestCode, int page) {
            mRequestCode = requestCode;


            this.page = page;
        }

        public void setmServerResponseListener(ServerResponseListener mListener) {
            mServerResponseListener = mListener;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mServerResponseListener.prepareRequest(mRequestCode);
        }


        @Override
        protected Object[] doInBackground(Object... parameters) {
            if (parameters == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }

            mServerResponseListener.goBackground();

            // This local array, not the fragment's data list, is the task result. Index 0 holds
            // the request code, and index 1 holds the search results, which stay null for other
            // codes.
            Object[] data = new Object[2];
            data[0] = mRequestCode;

            if (mRequestCode == 1) {
                data[1] = loadVideos((String) parameters[0]);
            }
            return data;
        }

        @Override
        protected void onPostExecute(Object[] serverResponse) {
            super.onPostExecute(serverResponse);

            // Rows are built on the worker thread but added here on the main thread. They are
            // added before completedRequest, so its notifyDataSetChanged already includes them.
            data.addAll(rows);
            mServerResponseListener.completedRequest(serverResponse);
            setToken(token);

        }
        public void setToken(String token){
            this.token = token;
        }
        public String getToken(){
            return token;
        }

        /**
         * Fetches one page and collects a row per result for the fragment's data list, which
         * onPostExecute appends to; the adapter sees them only when completedRequest runs.
         */
        private List<SearchResult> loadVideos(String query) {
            List<SearchResult> result = null;
            try {
                Log.i("bbb","check this e");
                // A new client is built for every page from the shared transport and JSON factory,
                // and the initializer leaves each request unchanged.
                YouTube service = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName("Kana Tv").build();
                Log.i("bbb","check this out");
                YouTube.Search.List search = service.search().list("id,snippet");
                // PASTE YOUR API KEY HERE!
                search.setKey("YOUR_API_KEY");
                search.setQ(query);

                // Restrict the search results to only include videos.
                search.setType("video");

                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // The first page is requested without a token, and every later page continues from
                // the token the previous response stored.
                if (istoken==true){
                    search.setPageToken(nextpagelist);
                }
                search.setOrder("date");

                search.setMaxResults(50L);

                // Call the API.
                SearchListResponse searchResponse = search.execute();
                // The token is stored before the items are checked, so paging moves on even for a
                // page without items. For example, page one returns token X and the next task
                // sends X; when a page returns no token, loadNextPage stops.
                nextpagelist = searchResponse.getNextPageToken();
                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {

                    Log.i("bbb esu", String.valueOf(searchResponse.getNextPageToken()));

                    nextpagelist = searchResponse.getNextPageToken();

                    // Set only when items arrived, so if the first response has none, the next
                    // task asks for the first page again.
                    istoken =true;
                    for (int i=0; i < searchResultList.size(); i++) {
                        Page_list_row row = new Page_list_row();
                        Log.i("bbb data s", ""+searchResultList.size());
                        // If a result lacks any value in these chained calls, the call throws and
                        // the Throwable handler logs it. The rows already added stay, and result
                        // stays null.
                        row.setId(searchResultList.get(i).getId().getVideoId());

                        row.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        row.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        row.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        row.setDate("By "+searchResultList.get(i).getSnippet().getChannelTitle());
                        Log.i("bbb value", row.getName()+" "+row.getDescription()+" "+row.getImage());

                        rows.add(row);
                        Log.i("bbb data si", ""+data.size());
                    }
                    result = searchResultList;
                }
            } catch (GoogleJsonResponseException e) {
                // API errors and I/O failures are only logged. The task still finishes, and
                // onPostExecute appends whatever rows were collected.
                Log.i("bbb error:",e.getStatusCode()+ " : "+ e.getMessage());
            } catch (IOException e) {
                Log.i("bbbIO error: ", e.getCause()+" : "+e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return result;
        }

    }


    /**
     * Runs on the main thread from onPreExecute. objects[0] must be a non-zero request code or the
     * method throws, and code 1 picks the Searching Videos message.
     */
    @Override
    public void prepareRequest(Object... objects) {
        Integer requestCode = (Integer) objects[0];

        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        String message = null;

        if (requestCode == 1) {
            message = "Searching Videos";
        }

        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", message, true, true);
        }
    }

    /**
     * Runs on the main thread from onPostExecute with the task result array. It refreshes the
     * adapter before checking the request code, so the list updates even when that check throws.
     */
    @Override
    public void completedRequest(Object... objects) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        Integer requestCode = (Integer) objects[0];

        adapter.notifyDataSetChanged();

        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
    }
    @Override
    public void goBackground(Object... objects) {

    }

}
