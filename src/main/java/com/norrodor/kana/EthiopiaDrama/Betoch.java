/*
 * Shows a one-column, scrolling list of YouTube videos found by a fixed search phrase. Each time
 * the list is scrolled to its end it loads one more page, and tapping a row opens that video in
 * YouTubeK. Each load is one ServiceTask: onPreExecute calls prepareRequest, doInBackground
 * fetches a page and builds rows off the main thread, and onPostExecute appends those rows to data
 * and calls completedRequest, which refreshes the adapter. Paging state lives in the fragment's
 * istoken and nextpagelist fields, which every task reads and writes. istoken turns true after the
 * first page that has items, and nextpagelist then holds the next page's token, or null once the
 * last page has come. Each time the view is created, the shared interstitial is shown if ready and
 * a new one is requested.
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
 * Acts as its own ServerResponseListener, so each ServiceTask it starts reports its progress back
 * to this fragment.
 */
public class Betoch extends Fragment implements ServerResponseListener {
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static YouTube youtube;
    private List<Page_list_row> data;
    private RecyclerView recyclerView;
    private brRecycleAdapter adapter;
    private ProgressDialog mLoadingDialog = null;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private static final String PROPERTIES_FILENAME = "youtube.properties";
    private boolean flag;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Token for the next results page. This first value is never sent, because setPageToken is
     * only reached once istoken is true, and by then a response has replaced it.
     */
    private String nextpagelist = "a";
    /**
     * False until a search returns items. While it is false, requests ask for the first page and
     * nextpagelist is ignored.
     */
    private boolean istoken = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_main, container, false);
        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;

        // Shows the interstitial only if one has loaded, then requests another for the next screen
        // that opens.
        Home.showInterstitial();
        Home.loadInterstitial();


        recyclerView = v.findViewById(R.id.recycler_view);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter holds this same data list, so rows appended later appear once
        // notifyDataSetChanged runs.
        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down. Every
                // scroll state change at the bottom, settling included, therefore asks for a page,
                // and loadNextPage stops asking after the last page.
                if (!recyclerView.canScrollVertically(1))//means you are at the end
                {
                    loadNextPage();
                }
            }
        });

        brRecycleAdapter.OnItemClickListener onItemClickListener = new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent link = new Intent(getActivity(), YouTubeK.class);

                // position indexes data, the list the adapter draws, so the tapped row's video id
                // goes out under the key video_data.
                link.putExtra("video_data", data.get(position).getId());

                startActivity(link);
            }
        };
        adapter.setOnItemClickListener(onItemClickListener);
        String query = "betoch drama";
        if (query.length() > 0) {
            // Request code 1 is the only code that makes doInBackground search. Which page comes
            // back depends on istoken and nextpagelist, not on the second argument.
            ServiceTask task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute(query);
        }
        return v;
    }

    /**
     * Starts a new task for the same phrase. Once istoken is true and nextpagelist is null, no
     * task is started.
     */
    void loadNextPage() {
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        String query = "betoch drama";
        if (query.length() > 0) {
            ServiceTask task = new ServiceTask(1, 1);
            task.setmServerResponseListener(this);
            task.execute(query);

        }
    }

    /**
     * Runs one search for up to 50 videos and returns the raw results. It returns null on any
     * exception or when the response has no items, and unlike ServiceTask.loadVideos it neither
     * pages nor builds rows.
     */
    private List<SearchResult> loadVideos(String search) {
        try {
            Log.i("bbb", "check this e");

            YouTube youtube = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("Kana Tv").build();

            Log.i("bbb", "check this out");

            YouTube.Search.List query = youtube.search().list("id,snippet");
            query.setKey("YOUR_API_KEY");
            query.setQ(search);
            //only videoes
            query.setType("video");
            // The fields mask trims each item to its id kind and video id, title, description and
            // the default and medium thumbnail URLs.
            query.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
            query.setMaxResults(50L);
            List<SearchResult> results = query.execute().getItems();
            if (results != null) {
                Log.i("bbb", results.toString());
                return results;
            }
        } catch (GoogleJsonResponseException jsonException) {
            Log.i("bbb error:", jsonException.getStatusCode() + " : " + jsonException.getMessage());
        } catch (IOException e) {
            Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Loads one page per instance, and a new instance is created for each load because an
     * AsyncTask runs only once. It calls its listener's prepareRequest, goBackground and
     * completedRequest, in that order.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {

        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode = 0;
        private int page;

        public ServiceTask(int requestCode, int page) {
            this.mRequestCode = requestCode;
            this.page = page;

        }

        public void setmServerResponseListener(ServerResponseListener paramServerResponseListener) {
            this.mServerResponseListener = paramServerResponseListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The request code is passed boxed as the first element, and prepareRequest throws if
            // it is null or 0.
            this.mServerResponseListener.prepareRequest(new Object[]{Integer.valueOf(this.mRequestCode)});

        }

        @Override
        protected Object[] doInBackground(Object... param) {
            if (param == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }
            this.mServerResponseListener.goBackground(new Object[0]);
            // Slot 0 carries the request code for completedRequest's check. Slot 1 carries the raw
            // search results, or null if loading failed.
            Object[] result = new Object[2];
            result[0] = Integer.valueOf(this.mRequestCode);

            if (this.mRequestCode == 1)
                result[1] = loadVideos((String) param[0]);

            return result;

        }


        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            // This must come before completedRequest, because its notifyDataSetChanged is what
            // makes the appended rows visible.
            data.addAll(rows);
            this.mServerResponseListener.completedRequest(result);

            setToken(token);


        }

        private String token;

        public void setToken(String tokenq) {
            this.token = tokenq;
        }

        public String getToken() {
            return this.token;
        }

        /**
         * Fetches one page of up to 50 videos, newest first, and adds one row per result to rows.
         * It returns the raw list, or null on an exception; rows added before a failure stay in
         * rows.
         */
        private List<SearchResult> loadVideos(String search) {
            try {
                Log.i("bbb", "check this e");

                YouTube youtube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName("Kana Tv").build();

                Log.i("bbb", "check this out");

                YouTube.Search.List query = youtube.search().list("id,snippet");
                query.setKey("YOUR_API_KEY");
                query.setQ(search);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // Worked example: on the first call istoken is false, so page one is fetched. Its
                // response sets nextpagelist to T and istoken to true, so the next call sends T.
                if (istoken) {

                    query.setPageToken(nextpagelist);
                }
                //sort by date
                query.setOrder("date");
                //only videoes
                query.setType("video");

                query.setMaxResults(50L);
                SearchListResponse response = query.execute();
                // The token is stored before items are checked, so even a response with no items
                // moves nextpagelist on.
                nextpagelist = response.getNextPageToken();
                List<SearchResult> results = response.getItems();

                if (results != null) {
                    Log.i("bbb esu", String.valueOf(response.getNextPageToken()));
                    nextpagelist = response.getNextPageToken();
                    istoken = true; //there is a token now
                    // Each result becomes a row holding the video id, the title, the medium
                    // thumbnail URL, the description, and "By " plus the channel name in the date
                    // field.
                    for (int i = 0; i < results.size(); i++) {
                        Page_list_row item2 = new Page_list_row();
                        Log.i("bbb data s", "" + results.size());

                        item2.setId(results.get(i).getId().getVideoId());
                        item2.setName(results.get(i).getSnippet().getTitle().toString());
                        item2.setImage(results.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        item2.setDescription(results.get(i).getSnippet().getDescription());
                        item2.setDate("By " + results.get(i).getSnippet().getChannelTitle());

                        Log.i("bbb value", item2.getName() + " " + item2.getDescription() + " " + item2.getImage());
                        rows.add(item2);
                        Log.i("bbb data si", "" + data.size());

                    }


                }

                return results;
            } catch (GoogleJsonResponseException jsonException) {
                Log.i("bbb error:", jsonException.getStatusCode() + " : " + jsonException.getMessage());

            } catch (IOException e) {

                Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void prepareRequest(Object... param) {
        Integer localInteger = (Integer) param[0];
        if ((localInteger == null) || (localInteger.intValue() == 0)) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
        String titleMessage = null;
        if (localInteger.intValue() == 1) {
            titleMessage = "Searching Videos";
        }


        if (this.mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            this.mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", titleMessage, true, true);
        }
    }


    @Override
    public void completedRequest(Object... param) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            this.mLoadingDialog.dismiss();
        }

        Integer localInteger = (Integer) param[0];
        adapter.notifyDataSetChanged();

        if ((localInteger == null) || (localInteger.intValue() == 0)) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
        switch (localInteger.intValue()) {
            case 1:

                break;
        }
    }

    /**
     * Called on the worker thread at the start of doInBackground, and does nothing here.
     */
    @Override
    public void goBackground(Object... paramVarArgs) {
    }
}
