/*
 * Shows YouTube search results for one fixed query as a single-column list and loads more pages
 * whenever the user scrolls to the bottom. Both onCreateView and loadNextPage start a ServiceTask.
 * In the background it queries the YouTube Data API, turns each result into a Page_list_row in the
 * task's rows list and moves the fragment's page state, nextpagelist and istoken, forward. Back on
 * the main thread it appends the rows to data and calls completedRequest, which refreshes the
 * adapter. A tap on a row opens YouTubeK with its video id.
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

public class YebeqelMenged extends Fragment implements ServerResponseListener{
    private RecyclerView recyclerView;
    /**
     * Given to the adapter. Rows are added only in ServiceTask.onPostExecute on the main thread,
     * and the click listener reads it by position.
     */
    private List<Page_list_row> data;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private brRecycleAdapter adapter;
    private ProgressDialog mLoadingDialog = null;
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static final String PROPERTIES_FILENAME = "youtube.properties";

    private static YouTube youtube;
    /**
     * Token for the next results page, taken from the latest response. The initial value is never
     * sent, because a token is set on the request only once istoken is true, and by then a
     * response has replaced it. Null while istoken is true means the last page was reached.
     */
    private String nextpagelist = "a";
    /**
     * Turns true after the first response that has items. Before that every request fetches the
     * first page and the last-page check does not apply.
     */
    private boolean istoken = false;

    private boolean flag;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_main,container,false);
        data = new ArrayList<Page_list_row>();
        // A new view starts again from the first page.
        istoken = false;
        Home.showInterstitial();
        Home.loadInterstitial();
        recyclerView = view.findViewById(R.id.recycler_view);
        // One vertical span, so the grid behaves as a single vertical column.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new brRecycleAdapter(getActivity(),data);
        recyclerView.setAdapter(adapter);
        // Each scroll-state change that ends with the list unable to scroll further down queues
        // another task, so repeated changes at the bottom queue several.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reached the bottom of the list: load more results.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }

        });
        // position indexes data directly, and the row's video id is passed to YouTubeK under the
        // extra key video_data.
        brRecycleAdapter.OnItemClickListener listener = new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), YouTubeK.class);
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);

            }
        };

        adapter.setOnItemClickListener(listener);



        // loadNextPage uses the same string. A page token only makes sense for the query that
        // produced it, so the two must stay equal.
        String query = "Yebekel Menged kana tv";
        // The first page is requested at once, and the view is returned before any rows have
        // arrived.
        if (query.length() > 0) {
            // Request code 1 picks the search branch in doInBackground and the Searching Videos
            // message in prepareRequest.
            ServiceTask task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);

            task.execute(query);

        }
        return view;
}
/**
 * The page to fetch is chosen in ServiceTask.loadVideos from nextpagelist and istoken at the time
 * the task runs, not when it is queued here.
 */
void loadNextPage()
{
    // No further pages after the last one.
    if (istoken && nextpagelist == null) {
        return;
    }
    String query = "Yebekel Menged kana tv";
    if (query.length() > 0) {
        ServiceTask task = new ServiceTask(1, 1);
        task.setmServerResponseListener(this);

        task.execute(query);

    }
}

    /**
     * Performs one search and returns the raw results without building rows or touching page
     * state. No page token is set, so it always requests the first page. It returns null on any
     * throwable or when the response has no items.
     */
    private  List<SearchResult> loadVideos(String query){
        try{
            Log.i("bbb", "check this e");
            YouTube youtube = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                        @Override
                        public void initialize(HttpRequest request) throws IOException {
                        }
                    }
            ).setApplicationName("Kana Tv")
                    .build();

// Define the API request for retrieving search results.
            YouTube.Search.List search = youtube.search().list("id,snippet");
            Log.i("bbb","check this out");
            search.setKey("YOUR_YOUTUBE_API_KEY");
            search.setQ(query);

            search.setType("video");
            search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
            // 50 is the largest page size the search endpoint returns.
            search.setMaxResults(50L);
// Call the API and print results.
            SearchListResponse searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();
            if (searchResultList != null) {
                Log.i("bbb", searchResultList.toString());
                return searchResultList;
            }
        }catch (GoogleJsonResponseException e) {
            Log.i("bbb error:",e.getStatusCode() + " : "
                    + e.getMessage());
        } catch (IOException e) {
            Log.i("bbbIO error: ", e.getCause() + " : "
                    + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
    /**
     * Called on the main thread from onPreExecute, with params[0] as the request code. Null or 0
     * throws before the background step starts. The dialog is shown only if mLoadingDialog is
     * already set and not showing.
     */
    @Override
    public void prepareRequest(Object... params) {
        Integer requestCode = (Integer) params[0];
        String mMessage = null;

        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        if (requestCode == 1) {
            mMessage = "Searching Videos";
        }
        if (null != mLoadingDialog && !mLoadingDialog.isShowing())
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", mMessage, true, true);
    }

    /**
     * Invoked on the background thread from doInBackground, and it does nothing here.
     */
    @Override
    public void goBackground(Object... param) {

    }

    /**
     * Called after onPostExecute has added the page's rows, so notifyDataSetChanged displays them.
     * The refresh runs before the request-code check, so it takes place even if that check throws.
     */
    @Override
    public void completedRequest(Object... result) {
        if (null != mLoadingDialog && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        Integer requestCode = (Integer) result[0];
        adapter.notifyDataSetChanged();
        if (requestCode == null || requestCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        switch (requestCode) {
            case 1:

        }
    }
    /**
     * Each instance performs a single fetch, since an AsyncTask can execute only once. Under the
     * default serial executor, tasks queued by loadNextPage run in turn, so each sees the token
     * the previous one stored.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {

        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        /**
         * Returned as element 0 of the result array, and only 1 starts a search.
         */
        private int mRequestCode = 0;
        private int page;
        private String token;

        public ServiceTask(int mRequestCode,int page) {
            this.mRequestCode = mRequestCode;
            this.page = page;
        }

        public void setmServerResponseListener(ServerResponseListener mServerResponseListener) {
            this.mServerResponseListener = mServerResponseListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set the listener before execute, otherwise this throws a NullPointerException on the
            // main thread.
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        /**
         * Returns the request code, followed by the search results or null for code 1. objects[0]
         * has to be the query string.
         */
        @Override
        protected Object[] doInBackground(Object... objects) {
            if (objects == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }

            mServerResponseListener.goBackground();

            Object[] mResult = new Object[2];
            mResult[0] = mRequestCode;

            switch (mRequestCode) {

                case 1://search

                    String query = (String) objects[0];
                    List<SearchResult> responseSearch = loadVideos(query);
                    mResult[1] = responseSearch;
            }
            return mResult;
        }

        /**
         * rows is added to data before completedRequest, so the refresh there includes this page.
         * If the fetch built no rows, data stays unchanged but the refresh still happens.
         */
        @Override
        protected void onPostExecute(Object[] objects) {
            super.onPostExecute(objects);
            data.addAll(rows);
            mServerResponseListener.completedRequest(objects);
            setToken(token);

        }
        public void setToken(String token) {
            this.token = token;
        }
        public String getToken() {
            return token;
        }

        /**
         * Fetches one page, collects a row per result for data and moves the page token forward. It
         * returns null on failure or when the response has no items.
         */
        private List<SearchResult> loadVideos(String query) {
            try{
                Log.i("bbb", "check this e");
                YouTube youtube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                        @Override
                        public void initialize(HttpRequest request) throws IOException {
                        }
                    }
                ).setApplicationName("Kana Tv")
                        .build();

// Define the API request for retrieving search results.
                YouTube.Search.List search = youtube.search().list("id,snippet");
                Log.i("bbb","check this out");
                search.setKey("YOUR_YOUTUBE_API_KEY");
                search.setQ(query);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // The first request is sent without a token, and later ones resume from the stored
                // one.
                if(istoken){
                    search.setPageToken(nextpagelist);
                }
                search.setOrder("date");
                search.setType("video");

                search.setMaxResults(50L);
// Call the API and add the results to the list.
                SearchListResponse searchResponse = search.execute();

                // This is read before the items check, so a response without items still moves the
                // token. If the token is null once istoken is true, loadNextPage stops.
                nextpagelist=searchResponse.getNextPageToken();

                List<SearchResult> searchResultList = searchResponse.getItems();
                // istoken is set true only here. nextpagelist already holds this same token from
                // the assignment above.
                if (searchResultList != null) {
                    Log.i("bbb esu",String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist=searchResponse.getNextPageToken();
                    istoken=true;
                    // Every result yields one row: video id, title, medium thumbnail URL,
                    // description, and By followed by the channel title, so a channel titled News
                    // gives By News. A result without its snippet, thumbnails or medium thumbnail
                    // throws. The Throwable catch then stops the page with the rows made so far,
                    // which onPostExecute still adds.
                    for (int i=0 ;i<searchResultList.size();i++){
                        Page_list_row item = new Page_list_row();
                        Log.i("bbb data s",""+searchResultList.size());
                        item.setId(searchResultList.get(i).getId().getVideoId());
                        item.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        item.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        item.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        item.setDate("By " + searchResultList.get(i).getSnippet().getChannelTitle());
                        Log.i("bbb value", item.getName() + " " + item.getDescription() + " " + item.getImage());
                        rows.add(item);

                        // This is the size before this page, because rows reach data only in
                        // onPostExecute.
                        Log.i("bbb data si",""+data.size());

                    }
                    return searchResultList;
                }
            } catch (GoogleJsonResponseException e) {
                // When execute itself fails, nextpagelist is left as it was, so the next scroll
                // requests the same page again.
                Log.i("bbb error:",e.getStatusCode() + " : "
                        + e.getMessage());
            } catch (IOException e) {
                Log.i("bbbIO error: ", e.getCause() + " : "
                        + e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }
    }
}
