/*
 * Shows a one-column list of videos found by a fixed search query, fetched page by page from the
 * YouTube Data API. onCreateView binds the data list to a brRecycleAdapter and starts a
 * ServiceTask; scrolling to the bottom calls loadNextPage, which starts another task for the same
 * query. Each task reports back through this fragment as its ServerResponseListener:
 * prepareRequest before the search, goBackground on the worker thread, and completedRequest after
 * onPostExecute has appended the new rows to data. The fields nextpagelist and istoken carry the
 * page token from one task to the next, and the worker thread reads and writes them directly.
 * Tapping a row starts YouTubeK with that row's video id.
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

public class YerasMrokogna extends Fragment implements ServerResponseListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     * Define a global instance of a Youtube object, which will be used
     * to make YouTube Data API requests.
     */
    private static YouTube youtube;

    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;

    private ProgressDialog mLoadingDialog = null;

    private static final String PROPERTIES_FILENAME = "youtube.properties";

    //Recycle View
    private RecyclerView recyclerView;
    /**
     * Rows the adapter draws; the same list instance is handed to brRecycleAdapter, so rows
     * appended here appear once notifyDataSetChanged runs.
     */
    private List<Page_list_row> data;
    private brRecycleAdapter adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private boolean flag;
    /**
     * Page token for the next search, sent only once istoken is true, so the initial value is
     * never used as a token. Each response overwrites it, and null means the last page has been
     * fetched.
     */
    private String nextpagelist = "a";
    /**
     * Becomes true only after a response with a non-null item list; until then each search starts
     * from the first page.
     */
    private boolean istoken = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_main, container, false);

        data = new ArrayList<Page_list_row>();
        // A new view starts again from the first page.
        istoken = false;
        Home.showInterstitial();
        Home.loadInterstitial();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Span count 1, vertical, gives one vertical column.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list is scrolled to the bottom
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });


        brRecycleAdapter.OnItemClickListener listener = new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(getActivity(), YouTubeK.class);
                // position indexes data, the same list the adapter draws, so the tapped row's
                // video id goes out as the video_data extra.
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);
            }
        };

        adapter.setOnItemClickListener(listener);

        // loadNextPage uses the same literal, so every page continues one query.
        String queryTerm = "\u12e8\u122b\u1235 \u121d\u122d\u12ae\u129b";

        if (queryTerm.length() > 0) {
            // Request code 1 selects the video search in doInBackground and the message in
            // prepareRequest.
            ServiceTask task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute(queryTerm);

        }


        return rootView;


    }


    /**
     * Called from the scroll listener. Trace: the first response stores a token such as T2 and
     * sets istoken, so this call starts a task that sends T2; once a response carries no next
     * token, nextpagelist is null and later calls return at the check below.
     */
    void loadNextPage() {
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }

        String queryTerm = "\u12e8\u122b\u1235 \u121d\u122d\u12ae\u129b";

        if (queryTerm.length() > 0) {

            ServiceTask task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute(queryTerm);

        }
    }


    /**
     * Runs one search with a field mask and returns its item list, or null after logging an error;
     * it builds no rows and does not touch nextpagelist or istoken.
     */
    private List<SearchResult> loadVideos(String queryterm) {


        try {

            Log.i("bbb", "check this e");
            YouTube.Search.List search = new YouTube.Builder(ServiceTaskInterface.transport,
                    ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {

                }
            }).setApplicationName("Kana Tv").build().search().list("id,snippet");

            // Set the developer key for non-authenticated requests.
            Log.i("bbb", "check this out");
            String apiKey = "YOUR_API_KEY";
            search.setKey(apiKey);
            search.setQ(queryterm);


            // Restrict the search results to only include videos.
            search.setType("video");

            // To increase efficiency, only retrieve the fields that the
            // application uses.
            search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
            // Asks for up to 50 items, while the field mask keeps only ids, titles, descriptions
            // and two thumbnail URLs.
            search.setMaxResults(50L);

            // Call the API.
            SearchListResponse searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();
            if (searchResultList != null) {
                Log.i("bbb", String.valueOf(searchResultList.toString()));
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

    /**
     * Runs on the main thread from onPreExecute. A null or zero code is rejected with a
     * NullPointerException before any dialog work; code 1 sets the message text.
     */
    @Override
    public void prepareRequest(Object... params) {
        String message = null;

        Integer mRequestCode = (Integer) params[0];

        if (mRequestCode == null || mRequestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        if (mRequestCode == 1) {
            message = "Searching Videos";
        }

        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading",message, true, true);
        }
    }

    @Override
    public void completedRequest(Object... params) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        // result[0] is the request code doInBackground stored; result[1], the item list or null,
        // is not read here.
        Integer mRequestCode = (Integer) params[0];
        // Redraws whatever rows the task appended to data. This runs even when the
        // search failed.
        adapter.notifyDataSetChanged();

        // The check comes after the refresh, so an invalid code still leaves the new rows drawn
        // before the exception is thrown.
        if (mRequestCode == null || mRequestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        if (mRequestCode == 1) {

        }
    }

    @Override
    public void goBackground(Object... params) {

    }

    /**
     * Non-static inner task, so its worker thread uses the fragment's data, nextpagelist and
     * istoken. An AsyncTask instance can be executed only once, which is why every page gets a new
     * task.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements
            ServiceTaskInterface {

        private String token;

        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode = 0;
        private int page;

        public ServiceTask(int mRequestCode, int page) {
            this.mRequestCode = mRequestCode;
            this.page = page;
        }

        public void setmServerResponseListener(
                ServerResponseListener listener) {
            mServerResponseListener = listener;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The listener must be set before execute, or this line throws a NullPointerException.
            mServerResponseListener.prepareRequest(mRequestCode);

        }

        @Override
        protected Object[] doInBackground(Object... params) {

            Object[] result = null;

            if (params == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }

            // Called on the worker thread, not the main thread.
            mServerResponseListener.goBackground();

            // Slot 0 holds the request code and slot 1 the item list; for any code other than 1,
            // slot 1 stays null.
            result = new Object[2];
            List<SearchResult> response = null;

            result[0] = mRequestCode;

            if (mRequestCode == 1) {
                response = loadVideos((String) params[0]);
                result[1] = response;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);

            // Appends before completedRequest so that its notifyDataSetChanged sees the new rows;
            // this runs on the main thread, where the adapter reads data.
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
         * Builds a search without OAuth credentials, fetches one page of up to 50 videos newest
         * first, turns each item into a Page_list_row in rows, and returns the raw list; on any
         * exception it logs and returns null.
         */
        private List<SearchResult> loadVideos(String queryterm) {

            try {
                Log.i("bbb", "check this e");
                YouTube.Search.List search = new YouTube.Builder(transport,
                        jsonFactory, new HttpRequestInitializer() {
                    public void initialize(HttpRequest request) throws IOException {

                    }
                }).setApplicationName("Kana Tv").build().search().list("id,snippet");

                // Set the developer key for non-authenticated requests.
                Log.i("bbb", "check this out");
                String apiKey = "YOUR_API_KEY";
                search.setKey(apiKey);
                search.setQ(queryterm);

                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // The first search of a view sends no token and gets the first page; later ones
                // continue from the stored token.
                if (istoken) {
                    search.setPageToken(nextpagelist);
                }
                // Newest uploads first, so paging moves from recent to older videos.
                search.setOrder("date");




                // Restrict the search results to only include videos.
                search.setType("video");

                search.setMaxResults(50L);

                // Call the API.
                SearchListResponse searchResponse = search.execute();

                // Stored before the item check, so even a response without items moves the token
                // forward.
                nextpagelist = searchResponse.getNextPageToken();

                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {
                    Log.i("bbb esu", String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist = searchResponse.getNextPageToken();

                    // Set only when items came back; if the first response has none, istoken stays
                    // false and the next search starts from the first page again.
                    istoken = true;


                    for (int i = 0; i < searchResultList.size(); i++) {
                        Page_list_row current = new Page_list_row();
                        Log.i("bbb data s", "" + searchResultList.size());

                        // If any part of an item is missing, a call here throws and the catch-all
                        // returns null, yet rows already built stay in rows and still reach data
                        // in onPostExecute.
                        current.setId(searchResultList.get(i).getId().getVideoId());
                        current.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        current.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        current.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        // The date field carries the channel name: a channel titled X gives the
                        // text By X.
                        current.setDate("By "+searchResultList.get(i).getSnippet().getChannelTitle());


                        Log.i("bbb value", "" + current.getName() + " " + current.getDescription() + " " + current.getImage());

                        rows.add(current);
                        Log.i("bbb data si", "" + data.size());

                    }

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
