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

/**
 * Lists YouTube search results for one fixed query and loads the next page each time the list
 * reaches its bottom. It acts as the ServerResponseListener for its own ServiceTask, so the task
 * reports back to this fragment.
 */
public class EntewawekalenWey extends Fragment implements ServerResponseListener {
    private static YouTube youtube;
    private static final String PROPERTIES_FILENAME = "youtube.properties";
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private ProgressDialog mLoadingDialog = null;
    private brRecycleAdapter adapter;
    private List<Page_list_row> data;
    private  static final int RECOVERY_DIALOG_REQUEST=1;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private  RecyclerView recyclerView;
    private boolean flag;
    /**
     * Next-page token from the last successful search. The initial value is never sent, because
     * istoken stays false until a page with items arrives.
     */
    private  String nextpagelist="a";
    /**
     * Becomes true after the first non-empty page. From then on, searches continue from
     * nextpagelist instead of starting at the first page.
     */
    private  boolean istoken=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.content_main, container, false);
        // The adapter holds this same list instance. The background task appends rows to it, and
        // the adapter redraws once completedRequest calls notifyDataSetChanged.
        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;
        Home.showInterstitial();
        Home.loadInterstitial();

        recyclerView = rootview.findViewById(R.id.recycler_view);
        // One span, vertical, so rows form a single vertical column.
        staggeredGridLayoutManager=new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter=new brRecycleAdapter(getActivity(),data);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list can't scroll further down
                if (!recyclerView.canScrollVertically(1)) {
                    // Each time scrolling settles at the bottom, a new task starts, and each task
                    // fetches one further page.
                    loadNextPage();
                }
            }
        });
        brRecycleAdapter.OnItemClickListener onItemClickListener=new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( View view, int pos) {
                Intent in = new Intent(getActivity(),YouTubeK.class);
                // pos indexes data directly, which works because the adapter was built over this
                // same list.
                in.putExtra("video_data",data.get(pos).getId());
                startActivity(in);
            }
        };
        adapter.setOnItemClickListener(onItemClickListener);


        // The literal is non-empty, so this request always starts. The same literal is passed on
        // as the search text.
        if ((" እንተዋወቃለን ወይ ").length() > 0) {
            // Request code 1 selects loadVideos in doInBackground and the "Searching Videos"
            // message in prepareRequest. The second argument is only stored as page.
            final ServiceTask task = new ServiceTask(1,1);
            task.setmServerResponseListener(this);
            task.execute(" እንተዋወቃለን ወይ ");
        }


        return rootview;
    }
    /**
     * Issues the same request as onCreateView. The task reads istoken and nextpagelist, so after
     * the first page it fetches the following one.
     */
    void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        if ((" እንተዋወቃለን ወይ ").length() > 0) {
            final ServiceTask task = new ServiceTask(1,1);
            task.setmServerResponseListener(this);
            task.execute(" እንተዋወቃለን ወይ ");
        }
    }



    /**
     * Returns the items of one search, or null if the response has no items or any error is
     * thrown. It does not add anything to data.
     */
    private List<SearchResult> loadVideos(String query) {

        try {
            Log.i("bbb","check this e");

            // This object is used to make YouTube Data API requests. The last
            // argument is required, but since we don't need anything
            // initialized when the HttpRequest is initialized, we override
            // the interface and provide a no-op function.
            YouTube youtube = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("Kana Tv").build();

            // Define the API request for retrieving search results.
            YouTube.Search.List search = youtube.search().list("id,snippet");
            Log.i("bbb","check this out");

            String apiKey = "YOUR_API_KEY";

            search.setKey(apiKey);
            search.setQ(query);

            // Restrict the search results to only include videos.
            search.setType("video");

            // To increase efficiency, only retrieve the fields that the
            // application uses.
            search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
            // 50 is the largest page size the YouTube Data API search accepts.
            search.setMaxResults(50L);

            // Call the API.
            SearchListResponse searchResponse = search.execute();


            List<SearchResult> searchResultList = searchResponse.getItems();
            if (searchResultList != null) {
                Log.i("bbb", searchResultList.toString());
                return searchResultList;
            }
        }
        catch (GoogleJsonResponseException e) {
            Log.i("bbb error:", e.getStatusCode() + " : " + e.getMessage());

        }
        catch (IOException e) {
            Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
        }
        catch (Throwable t) {
            t.printStackTrace();
        }


        return null;
    }

    @Override
    public void prepareRequest(Object... params) {
        // params[0] is the request code that ServiceTask passes from onPreExecute. Null or 0
        // throws; 1 sets the loading message.
        Integer code = (Integer) params[0];
        String msg = null;
        if(code == null || code == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        } else if(code == 1 ) {
            msg = "Searching Videos";
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(),
                    "Loading",
                    msg,
                    true,
                    true);
        }
    }
    @Override
    public void completedRequest(Object... params) {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        Integer code = (Integer) params[0];
        // The list is refreshed before the request code is checked, so new rows are shown even
        // when the code is invalid.
        adapter.notifyDataSetChanged();

        if(code == null || code == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
    }

    @Override
    public void goBackground(Object... params) {
    }
    /**
     * A non-static inner class, so that it can read and write the fragment's data, istoken and
     * nextpagelist. Its doInBackground runs off the UI thread, while onPreExecute and
     * onPostExecute run on it.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {
        private final String TAG = ServiceTask.class.getSimpleName();
        private String token;
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode = 0;
        private int page;

        public ServiceTask(int mRequestCode,int page){
            this.mRequestCode = mRequestCode;
            this.page=page;

        }


        public void setmServerResponseListener(ServerResponseListener listener) {
            this.mServerResponseListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, with only the request code as its
            // parameter.
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            if (params == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }
            mServerResponseListener.goBackground();
            // Result layout: [0] is the request code and [1] is the search result list. [1] stays
            // null for codes other than 1 and when the search fails.
            Object[]l=new Object[2];
            l[0]=mRequestCode;
            if (mRequestCode==1) {
                l[1]=loadVideos((String) params[0]);
            }
            return l;
        }

        @Override
        protected void onPostExecute(Object[] results) {
            super.onPostExecute(results);
            data.addAll(rows);
            mServerResponseListener.completedRequest(results);
            setToken(token);
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
        /**
         * Unlike the outer loadVideos, this one also collects a Page_list_row for every result for
         * data and advances the page token.
         */
        private List<SearchResult> loadVideos(String query) {

            try {
                Log.i("bbb","check this e");

                // This object is used to make YouTube Data API requests. The last
                // argument is required, but since we don't need anything
                // initialized when the HttpRequest is initialized, we override
                // the interface and provide a no-op function.
                YouTube youtube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName("Kana Tv").build();

                // Define the API request for retrieving search results.
                YouTube.Search.List search = youtube.search().list("id,snippet");
                Log.i("bbb","check this out");

                String apiKey = "YOUR_API_KEY";

                search.setKey(apiKey);

                search.setQ(query);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // Continue from the page after the last one loaded
                if(istoken) {
                    search.setPageToken(nextpagelist);
                }
                // Restrict the search results to only include videos.
                search.setOrder("date");
                search.setType("video");

               search.setMaxResults(50L);

                // Call the API.
                SearchListResponse searchResponse = search.execute();
                // Stored before the items check, so a response without items still replaces the
                // token.
                nextpagelist=searchResponse.getNextPageToken();

                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {

                    // The last page has no next-page token; nextpagelist becomes null and
                    // loadNextPage stops.
                    Log.i("bbb esu", String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist=searchResponse.getNextPageToken();
                    istoken=true;
                    for (int i = 0; i < searchResultList.size(); i++) {
                        Page_list_row list = new Page_list_row();
                        Log.i("bbb data s", searchResultList.size() + "");
                        list.setId(searchResultList.get(i).getId().getVideoId());
                        list.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        // The medium thumbnail is used for the row image, while setFields above is
                        // not applied to this request.
                        list.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        list.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        // The date field holds the channel name, prefixed with "By ".
                        list.setDate("By " + searchResultList.get(i).getSnippet().getChannelTitle());
                        Log.i("bbb value", list.getName() + " " + list.getDescription() + " " + list.getImage());

                        // Added to data in onPostExecute on the UI thread. The row only appears after
                        // completedRequest notifies the adapter.
                        rows.add(list);
                        Log.i("bbb data si", data.size() + "");


                    }

                    return searchResultList;
                }


            }
            catch (GoogleJsonResponseException e) {
                Log.i("bbb error:", e.getStatusCode() + " : " + e.getMessage());

            }
            catch (IOException e) {
                Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
            }
            catch (Throwable t) {
                t.printStackTrace();
            }


            return null;
        }
    }
}
