/*
 * Shows YouTube video search results for one fixed query as a single-column list. It fetches
 * another page of results whenever the user scrolls to the bottom, and opens YouTubeK with a row's
 * video id when the row is tapped. Each request is a new ServiceTask: onPreExecute calls
 * prepareRequest on the UI thread, doInBackground runs the inner loadVideos on a worker thread,
 * and onPostExecute appends the collected rows to data before completedRequest refreshes the
 * adapter. Paging state lives in nextpagelist and istoken; the task writes them after each
 * response, and loadNextPage reads them before queuing another task.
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

public class Gorebetamoch extends Fragment implements ServerResponseListener {
    private  RecyclerView recyclerView;
    private List<Page_list_row> data;
    private brRecycleAdapter adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Loading dialog reused across requests. prepareRequest only replaces it when it exists and is
     * hidden, and completedRequest dismisses it when it is showing.
     */
    private ProgressDialog mLoadingDialog = null;
    /**
     * Page token for the next search. The starting value is never sent, because a page token is
     * only set once istoken is true, and that happens after the first response has replaced this
     * value. A null here after a response means there is no further page.
     */
    private String nextpagelist = "a";
    /**
     * istoken turns true after the first response with items and is reset in onCreateView. So
     * istoken true together with a null nextpagelist is the end-of-results state checked in
     * loadNextPage and in the inner loadVideos.
     */
    private boolean istoken = false, flag;
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static YouTube youtube;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private static final String PROPERTIES_FILENAME = "youtube.properties";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_main, container, false);
        // Fresh list for each created view. onPostExecute appends each page's rows to it, the
        // adapter below is built from it, and the click handler indexes into it by adapter
        // position.
        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;
        Home.showInterstitial();
        Home.loadInterstitial();
        recyclerView = v.findViewById(R.id.recycler_view);
        // One vertical span, so the grid behaves as a single scrolling column.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false when the list cannot move further down, that is,
                // when the bottom is on screen. This runs on every scroll state change, so one
                // gesture ending at the bottom (dragging, then settling, then idle) can call
                // loadNextPage more than once and queue several tasks.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }

        });

        adapter.setOnItemClickListener(new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), YouTubeK.class);
                // The row's video id goes to YouTubeK under the key "video_data". The position
                // matches data's order because rows are only ever appended.
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);
            }
        });
        String query = "Gorebetamochu";
        if (query.length() > 0) {
            // Request code 1 is the code doInBackground acts on and the one prepareRequest labels
            // "Searching Videos". The listener must be set before execute, since onPreExecute
            // calls it at once.
            ServiceTask serviceTask = new ServiceTask(1, 1);
            serviceTask.setmServerResponseListener(this);
            serviceTask.execute(query);
        }

        return v;
    }

    /**
     * Queues one more search task unless paging has ended. Example: the last page's response has
     * no next token, so nextpagelist becomes null with istoken true, and this returns at once.
     * Before any response istoken is false, so the first call always goes through.
     */
    void loadNextPage() {
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        String query = "Gorebetamochu";
        if (query.length() > 0) {
            // A new task is needed each time because an AsyncTask instance can be executed only
            // once. Tasks started with execute run one after another on the default serial
            // executor, so each sees the token the previous one stored.
            ServiceTask serviceTask = new ServiceTask(1, 1);
            serviceTask.setmServerResponseListener(this);
            serviceTask.execute(query);
        }
    }

    /**
     * Runs one search for the given text and returns the result list. A field mask limits the
     * response to ids, titles, descriptions and two thumbnail sizes. Returns null when the
     * response has no items or any error is caught. It does not touch data, nextpagelist or
     * istoken.
     */
    private List<SearchResult> loadVideos(String first) {
        YouTube youtube = null;
        try {
            Log.i("bbb", "check this e");
            // The request initializer does nothing, so requests carry nothing beyond the key set
            // on the search.
            youtube = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest hr) throws IOException {
                }
            }).setApplicationName("Kana Tv").build();
             Log.i("bbb", "check this out");
            // Define the API request for retrieving search results.
            YouTube.Search.List search = youtube.search().list("id,snippet");
            search.setKey("YOUR_API_KEY");
            search.setQ(first);
            search.setType("video");
            search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
            // 50 is the largest page size the search endpoint accepts.
            search.setMaxResults(50l);
            // Call the API and log results.
            SearchListResponse searchResponse = null;

            searchResponse = search.execute();

            List<SearchResult> searchResultList = searchResponse.getItems();

            if (searchResultList != null) {
                Log.i("bbb", searchResultList.toString());
                return searchResultList;
            }

        } catch (GoogleJsonResponseException e) {
            // Each failure is only logged; all three catches fall through to the null return, the
            // same result as a response without items.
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
        // params[0] must be an Integer: another type throws ClassCastException, and null or 0
        // throws the NullPointerException below. Called from onPreExecute, so it runs on the UI
        // thread.
        Integer requestCode = (Integer) params[0];
        // Perform pre processing mostly UI operations cannot themselves run on a background thread
        String msg = null;
        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
        if (requestCode == 1) {
            msg = "Searching Videos";
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            // Shows an indeterminate, cancelable dialog titled "Loading", built on the application
            // context.
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", msg, true, true);
        }
    }

    @Override
    public void completedRequest(Object... params) {
        // Dismisses first, then refreshes the list. By the time this runs, onPostExecute has
        // already added the new rows to data.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        Integer requestCode = (Integer) params[0];
        // A full refresh, since a page of up to 50 rows is appended at once.
        adapter.notifyDataSetChanged();
        // Handles the completion of task and updates the UI
        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
        if (requestCode == 1) {
        }
    }

    /**
     * Called from doInBackground on the worker thread. It is empty here, so no UI work happens off
     * the main thread.
     */
    @Override
    public void goBackground(Object... params) {
    }

    /**
     * One instance per request. Input is the query string as params[0]; output is an Object array
     * holding the request code and the search result list.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {
        private final String TAG = ServiceTask.class.getSimpleName();
        /**
         * Used in onPreExecute, doInBackground and onPostExecute with no null check, so it must be
         * set before execute.
         */
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode = 0, page;
        private String token;

        public ServiceTask(int requestCode, int page) {
            mRequestCode = requestCode;
            this.page = page;
        }

        public void setmServerResponseListener(ServerResponseListener serverResponseListener) {
            this.mServerResponseListener = serverResponseListener;
        }

        /**
         * Runs on the UI thread before doInBackground(Params...)
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Parameter value is the current request code.
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... params) {

            // execute(query) wraps the query in an array, so from this fragment params is never
            // null.
            if (params == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }
            mServerResponseListener.goBackground();
            // The type of value returned should always be an array of objects
            Object[] result = new Object[2];
            // Index 0 holds the request code, which completedRequest checks. Index 1 holds the
            // list from loadVideos, or stays null for other codes or failures.
            result[0] = mRequestCode;
            if (mRequestCode == 1) {
                result[1] = loadVideos((String) params[0]);
            }
            return result;

        }


        /**
         * onPostExecute runs on the main thread.
         */
        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            // Runs on the main thread, so data is only changed there. rows is empty after a
            // failure or an end-of-results return, and then nothing is added.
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

        /**
         * Unlike the outer loadVideos, this one sets no field mask, so channelTitle is available
         * for the "By" line. It also collects each result for data.
         */
        private List<SearchResult> loadVideos(String first) {
            YouTube youtube = null;

            try {
                Log.i("bbb", "check this e");
                youtube = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest hr) throws IOException {
                    }
                }).setApplicationName("Kana Tv").build();
                 Log.i("bbb", "check this out");
                // Define the API request for retrieving search results.
                YouTube.Search.List search = youtube.search().list("id,snippet");
                search.setKey("YOUR_API_KEY");
                search.setQ(first);
                   // A task queued before the last page arrived has no page left to fetch.
                   if (istoken && nextpagelist == null) {
                       return null;
                   }
                   // The first request from a view sends no page token; later ones send the token
                   // from the previous response. Example: the first response carries token T1, so
                   // the next task asks for the page after T1.
                   if (istoken) {
                    search.setPageToken(nextpagelist);

                }

               // Orders by upload date, so successive pages walk from the newest videos back.
               search.setOrder("date");
                search.setType("video");
                search.setMaxResults(50l);
                // Call the API and collect the results into the list.
                SearchListResponse searchResponse = null;

                // Blocking network call, which is why this method runs only from doInBackground.
                searchResponse = search.execute();
                // Stored before the items check, so even a response without items moves paging on
                // or ends it; a null token marks the last page.
                nextpagelist = searchResponse.getNextPageToken();
                Page_list_row itemm;
                List<SearchResult> searchResultList = searchResponse.getItems();

                if (searchResultList != null) {
                    Log.i("bbb esu", String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist = searchResponse.getNextPageToken();
                    // Marks that a response has arrived. From now on, later tasks send the token,
                    // and a null token means the end.
                    istoken = true;
                    // Each result becomes one row: video id, title, medium thumbnail url,
                    // description, and "By " plus the channel name in the date field.
                    for (int x = 0; x < searchResultList.size(); x++) {
                        itemm = new Page_list_row();
                        Log.i("bbb data s", "" + searchResultList.size());
                        itemm.setId(searchResultList.get(x).getId().getVideoId());
                        itemm.setName(searchResultList.get(x).getSnippet().getTitle().toString());
                        // If any part of this chain is missing, the exception lands in the
                        // Throwable catch and the method returns null. Rows built earlier in the
                        // loop stay in rows and are still added by onPostExecute.
                        itemm.setImage(searchResultList.get(x).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        itemm.setDescription(searchResultList.get(x).getSnippet().getDescription());
                        itemm.setDate("By " + searchResultList.get(x).getSnippet().getChannelTitle());
                        Log.i("bbb value", itemm.getName() + " " + itemm.getDescription() + " " + itemm.getImage());
                        // onPostExecute adds the new rows to data, and the adapter learns of them
                        // in completedRequest, both on the main thread.
                        rows.add(itemm);
                        Log.i("bbb data si", "" + data.size());
                    }
                    return searchResultList;
                }

            } catch (GoogleJsonResponseException e) {
                // Errors are only logged. The method then returns null, and rows keeps whatever
                // was collected before the failure.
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
