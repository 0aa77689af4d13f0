/*
 * Shows a paged, single-column list of YouTube search results for one fixed query and opens a
 * tapped video in YouTubeK. onCreateView builds the list and starts the first ServiceTask, and the
 * scroll listener starts another through loadNextPage when the list settles at its bottom. Each
 * task runs the search on a background thread, turns the items into Page_list_row objects, and
 * stores the next-page token in the fragment's nextpagelist and istoken fields. Back on the main
 * thread it appends those rows to data and calls completedRequest, which refreshes the adapter.
 * The adapter and the click handler share the data list, so adapter positions match list indexes.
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

public class SeifuFantahun extends Fragment implements ServerResponseListener {
    private brRecycleAdapter adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Backing list shared with the adapter. Only onPostExecute appends to it, and the adapter
     * shows new rows after completedRequest calls notifyDataSetChanged.
     */
    private List<Page_list_row> data;
    private RecyclerView recyclerView;
    private ProgressDialog mLoadingDialog = null;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private boolean flag;
    /**
     * Page token for the next search. Its starting value is never sent, because istoken is still
     * false. After a response with items it holds that response's next-page token, and null there
     * marks the last page.
     */
    private String nextpagelist = "a";
    /**
     * Becomes true after the first response that has items. From then on each task sends
     * nextpagelist as the page token.
     */
    private boolean istoken=false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.content_main, container, false);
        // A fresh list for each view. The adapter below is bound to this instance, so the field
        // must not be pointed at another list later.
        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;
        Home.showInterstitial();
        Home.loadInterstitial();

        recyclerView = result.findViewById(R.id.recycler_view);
        // One span in vertical orientation, so the staggered grid behaves as a plain list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load the next page once the list reaches its bottom
                if (!recyclerView.canScrollVertically(1)) {
                            // canScrollVertically(1) is false only at the bottom. Any state change
                            // there, such as a drag ending or a fling stopping, starts another
                            // task.
                            loadNextPage();
                }
            }
        });

        brRecycleAdapter.OnItemClickListener listener =  new brRecycleAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View itemView, int position) {
                Intent i;
                i = new Intent(getActivity(), YouTubeK.class);
                // Passes the tapped row's video id. position indexes data directly because the
                // adapter was built on that same list.
                i.putExtra("video_data", data.get(position).getId());
                startActivity(i);
            }
        };

        adapter.setOnItemClickListener(listener);

        if("seifu fantahun show".length() > 0){
            // Request code 1 is the only code that prepareRequest and doInBackground act on. The
            // page argument is stored but not used. The query literal is non-empty, so this branch
            // always runs.
            ServiceTask task = new ServiceTask(1,1);
            task.setmServerResponseListener(this);
            task.execute("seifu fantahun show");
        }
        return result;
    }

    /**
     * Before any response istoken is false, so this always starts a task. After a response, a null
     * token ends paging.
     */
    void loadNextPage() {
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        if("seifu fantahun show".length() > 0){
            ServiceTask task = new ServiceTask(1,1);
            task.setmServerResponseListener(this);
            task.execute("seifu fantahun show");
        }
    }

    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static final String PROPERTIES_FILENAME = "youtube.properties";

    private static YouTube youtube;

    /**
     * Runs one search for the given text and asks for up to 50 items. A field mask limits the
     * response to ids, titles, descriptions and two thumbnail URLs. Returns the items, or null if
     * the list is missing or any exception is logged. It neither pages nor touches data.
     */
    private List<SearchResult> loadVideos(String stringId) {
        try {
            Log.i("bbb", "check this e");
            YouTube.Search.List search =  new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("Kana Tv").build().search().list("id,snippet");

            Log.i("bbb", "check this out");
            search.setKey("YOUR_YOUTUBE_API_KEY");
            search.setQ(stringId);
            search.setType("video");
            search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
            search.setMaxResults((long) 50);

            // Call the API and print results.
            SearchListResponse searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();
            if (searchResultList != null) {
                Log.i("bbb", searchResultList.toString());
                return  searchResultList;
            }

        } catch (GoogleJsonResponseException e) {
            Log.i("bbb error:", (String.valueOf( e.getStatusCode()) + " : "   + e.getMessage()));
        } catch (IOException e) {
            Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }


    @Override
    public void prepareRequest(Object... params) {
        String dialogMessage = null;
        // Runs on the main thread before the search. params[0] is the task's request code, and
        // only code 1 gets a dialog message.
        Integer reqCode = (Integer) params[0];

        if (reqCode == null || reqCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        if (reqCode == 1) {
            dialogMessage = "Searching Videos";
        }

        if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(),"Loading",dialogMessage, true,true);
        }
    }

    @Override
    public void goBackground(Object... params) {

    }

    @Override
    public void completedRequest(Object... result) {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
        Integer reqCode = (Integer) result[0];
        // The refresh comes before the code check, so the list is updated even if the check then
        // throws.
        adapter.notifyDataSetChanged();

        if (reqCode == null || reqCode == 0) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }

    }

    /**
     * One-shot AsyncTask. Each page needs a new instance, as loadNextPage creates. Its result array
     * holds the request code at [0] and the search items or null at [1].
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {
        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode = 0;
        /**
         * Stored only. The page token, not this number, decides which page is fetched.
         */
        private int page;
        private String token;

        public ServiceTask(int requestCode, int page) {
            mRequestCode = requestCode;
            this.page=page;
        }

        public void setmServerResponseListener(ServerResponseListener mServerResponseListener) {
            this.mServerResponseListener = mServerResponseListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread. The listener must be set before execute, or this call fails
            // with a NullPointerException.
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... params) {

            if (params == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }

            // Runs on the background thread. The fragment's goBackground is empty.
            mServerResponseListener.goBackground();

            Object[] result = new Object[2];
            // result[0] always holds the request code so completedRequest can check it. result[1]
            // stays null for any code other than 1.
            result[0] = mRequestCode;

            if (mRequestCode == 1) {
                // params[0] is the query text given to execute.
                result[1] = loadVideos((String) params[0]);
            }

            return result;
        }

        /**
         * Runs on the background thread and writes the enclosing fragment's nextpagelist and
         * istoken. Order is by date so later pages continue the newest-first sequence.
         */
        private List<SearchResult> loadVideos(String stringId) {
            try {
                Log.i("bbb", "check this e");
                YouTube.Search.List search =  new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName("Kana Tv").build().search().list("id,snippet");

                Log.i("bbb", "check this out");
                search.setKey("YOUR_YOUTUBE_API_KEY");
                search.setQ(stringId);

                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                if(istoken){
                    // Before the first response no page token is set, so the search returns the
                    // first page.
                    search.setPageToken(nextpagelist);
                }

                search.setOrder("date");
                search.setType("video");
                // Up to 50 items per page, which is the API's largest page size.
                search.setMaxResults((long) 50);

                // Call the API and add the results to the list.
                SearchListResponse searchResponse = search.execute();
                // This is stored before the items check, so a response without items still
                // replaces the token. istoken changes only when items are present.
                nextpagelist = searchResponse.getNextPageToken();

                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {
                    Log.i("bbb esu",String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist = searchResponse.getNextPageToken();
                    // From here on, later tasks send nextpagelist as the page token and treat a
                    // null token as the end.
                    istoken = true;
                    for(int ii =0; ii<searchResultList.size(); ii++){
                        Page_list_row row = new Page_list_row();
                        Log.i("bbb data s", ""+searchResultList.size());
                        // Each item becomes one row holding the video id, title, medium thumbnail
                        // URL and description. The date field holds "By " plus the channel title,
                        // so a channel named News shows "By News".
                        row.setId(searchResultList.get(ii).getId().getVideoId());
                        row.setName(searchResultList.get(ii).getSnippet().getTitle().toString());
                        row.setImage(searchResultList.get(ii).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        row.setDescription(searchResultList.get(ii).getSnippet().getDescription());
                        row.setDate("By " + searchResultList.get(ii).getSnippet().getChannelTitle());
                        Log.i("bbb value", row.getName() +" " +row.getDescription() + " " +row.getImage());
                        // Collecting rows here keeps the background thread off the list the
                        // adapter reads.
                        rows.add(row);
                        Log.i("bbb data si", ""+data.size());
                    }
                    // A non-null return means rows were collected. Null means nothing was added and
                    // result[1] stays null.
                    return searchResultList;
                }

            } catch (GoogleJsonResponseException e) {
                Log.i("bbb error:", (String.valueOf( e.getStatusCode()) + " : "   + e.getMessage()));
            } catch (IOException e) {
                Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // Reached when the items are null or an exception was logged. rows stays empty in that
            // case.
            return null;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            // Appending before completedRequest means its notifyDataSetChanged sees this page.
            // After a failure rows is empty, so only a refresh happens.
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

    }
}
