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
 * Fragment listing YouTube search results for a fixed query, newest first, with a further page
 * appended each time the list is scrolled to its end. nextpagelist and istoken hold the paging
 * state shared by every ServiceTask it starts.
 */
public class Shkela extends Fragment implements ServerResponseListener {

    private ProgressDialog mLoadingDialog = null;
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static final String PROPERTIES_FILENAME = "youtube.properties";
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private static YouTube youtube;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private brRecycleAdapter adapter;
    /**
     * The adapter receives this exact list and rows are added to it in place. Assigning a new list
     * after onCreateView would cut the adapter off from new rows.
     */
    private List<Page_list_row> data;
    /**
     * Token for the next page. The starting value is never sent, since it is read only after
     * istoken has been set by a successful page.
     */
    private String nextpagelist="a";
    /**
     * istoken remains false until a first page arrives, so the first request has no page token.
     */
    private boolean flag,istoken=false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rView = inflater.inflate(R.layout.content_main, container, false);
        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;
        Home.showInterstitial();
        Home.loadInterstitial();

        recyclerView = rView.findViewById(R.id.recycler_view);
        // One vertical span, so the rows form one vertical column.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);

        // Load more videos when the list is scrolled to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) returns false when nothing is left below. The check
                // repeats on each scroll-state change at the bottom, and each one starts another
                // request.
                boolean endOfTheList = !recyclerView.canScrollVertically(1);
                if (endOfTheList) {
                    loadNextPage();
                }
            }
        });

        brRecycleAdapter.OnItemClickListener onItemClickListener = new brRecycleAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), YouTubeK.class);
                // The selected row's video id travels under "video_data". The position is used as
                // an index into data, so this assumes the adapter shows data in list order.
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);

            }
        };

        adapter.setOnItemClickListener(onItemClickListener);

        // Search query, kept exactly as written and passed to the task as params[0]. For this
        // literal the length check always passes.
        String query="#\u123d\u1240\u120b kana tv";

        if(query.length()>0){
            // Request code 1 makes doInBackground run the video search and gives prepareRequest
            // the "Searching Videos" title.
            ServiceTask task = new ServiceTask(1,1);
            task.setmServerResponseListener(this);
            task.execute(query);
        }

        return  rView;
    }

    /**
     * Fetches the next page with the same query. The page returned is decided by the shared token
     * fields, not by this method.
     */
    void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        String query="#\u123d\u1240\u120b kana tv";

        if(query.length()>0){
            ServiceTask task = new ServiceTask(1,1);
            task.setmServerResponseListener(this);
            task.execute(query);
        }

    }
    /**
     * Searches YouTube for videos matching the query and returns the results.
     */
    private  List<SearchResult> loadVideos(String query){

            // This version neither fills data nor uses the page token. Null comes back on an API
            // error, an I/O error, any other throwable, or a response without items.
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
                }).setApplicationName("kana").build();

                // Define the API request for retrieving search results.

                YouTube.Search.List search = youtube.search().list("id,snippet");


                // Set the developer key for non-authenticated requests.
                Log.i("bbb","check this out");
                String apiKey = "YOUR_YOUTUBE_API_KEY";
                search.setKey(apiKey);
                search.setQ(query);

                // Restrict the search results to only include videos.
                search.setType("video");

                // To increase efficiency, only retrieve the fields that the
                // application uses.
                search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
                // 50 is the most results per page the search endpoint allows. The field filter
                // above leaves out the channel title.
                search.setMaxResults((long) 50);

                // Call the API and log the results.
                SearchListResponse searchResponse = search.execute();
                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {
                    Log.i("bbb",searchResultList.toString());
                    return searchResultList;
                }
            } catch (GoogleJsonResponseException e) {
                // GoogleJsonResponseException extends IOException, so its handler has to precede
                // the IOException one. In the other order the code would not compile.
                Log.i("bbb error:", "" + e.getStatusCode() + " : "
                        + e.getMessage());
            } catch (IOException e) {
                Log.i("bbbIO error: ", "" + e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        return null;
    }


    @Override
    public void prepareRequest(Object... args) {

        // args[0] has to be the Integer request code. A null or 0 value throws before any other
        // work.
        Integer requestCode = (Integer) args[0];

        if (requestCode == null || requestCode == 0)
            throw new NullPointerException("Request Code's value is Invalid.");

        String title = null;

        switch (requestCode) {

            case 1:
                title = "Searching Videos";
                break;

            default:
                // Do Nothing
                break;
        }

        if ((mLoadingDialog != null) && (!mLoadingDialog.isShowing())) {

            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", title,
                    true, true);

        }

    }

    /**
     * Called on the UI thread when a task ends. Rows added by the task only show up from
     * this point.
     */
    @Override
    public void completedRequest(Object... args) {

        // Hiding the loading Dialog
        if (null != mLoadingDialog && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();

        Integer requestCode = (Integer) args[0];
        // Runs ahead of the request code check, so rows added by the task appear even
        // when the code is rejected afterwards.
        adapter.notifyDataSetChanged();
        if (requestCode == null || requestCode == 0)
            throw new NullPointerException("Request Code's value is Invalid.");

        switch (requestCode) {
            case 1:
                break;
            default:
                // Do Nothing
                break;
        }

    }

    /**
     * Invoked by doInBackground on the worker thread, so nothing placed here may touch views.
     */
    @Override
    public void goBackground(Object... args) {

    }

    //=========================================================
    //=========== The Asynchronous Worker Thread Class ======================
    //=========================================================

    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {

        /**
         * An AsyncTask executes only once, so each page needs a fresh ServiceTask. mRequestCode
         * decides what doInBackground does.
         */
        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode = 0,page;
        private String token;

        public ServiceTask(int requestCode,int page) {
            mRequestCode = requestCode;
            this.page=page;
        }

        public void setmServerResponseListener(ServerResponseListener sListener) {
            mServerResponseListener = sListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The listener must be set before execute(), because prepareRequest is called here on
            // the UI thread.
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            if (params == null)
                throw new NullPointerException(
                        "Parameters to the async task can never be null");

            // Backgrounding all the UI tasks before the main IO task
            mServerResponseListener.goBackground();
            // Index 0 carries the request code as an Integer and index 1 the result list or null.
            // completedRequest casts index 0 to Integer.
            Object[] objectArray = new Object[2];
            objectArray[0] = mRequestCode;
            switch (mRequestCode) {
                case 1:
                    objectArray[1] = loadVideos((String) params[0]);
                    break;

                default:
                    // Do Nothing.
                    break;
            }

            return objectArray;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            data.addAll(rows);
            mServerResponseListener.completedRequest(result);
            setToken(token);
        }
        public void setToken( String next_page){
            this.token=next_page;
        }
        public String getToken(){
            return token;
        }

        /**
         * Searches YouTube for the next page of videos matching the query and
         * adds a row for each result to the list.
         */
        private  List<SearchResult> loadVideos(String query){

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

                // Set the developer key for non-authenticated requests.
                Log.i("bbb","check this out");

                String apiKey = "YOUR_YOUTUBE_API_KEY";
                search.setKey(apiKey);
                search.setQ(query);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // The first page is requested without a token, and later ones with it.
                if(istoken){
                    search.setPageToken(nextpagelist);
                }

                // Newest first; restrict the search results to only include videos.
                search.setOrder("date");
                search.setType("video");

                search.setMaxResults((long) 50);

                // Call the API and log the results.
                SearchListResponse searchResponse = search.execute();
                // Stored ahead of the items check, so the next scroll picks up after this
                // response.
                nextpagelist= searchResponse.getNextPageToken();
                List<SearchResult> searchResultList = searchResponse.getItems();

                if (searchResultList != null) {
                    Log.i("bbb esu",String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist=searchResponse.getNextPageToken();
                    // Every later request includes the stored page token.
                    istoken=true;
                    // Adding data to the list
                    for(int i=0; i < searchResultList.size(); i++){

                        // One row per result, holding the video id, title, medium thumbnail URL
                        // and description. The channel title fills the date field, so channel
                        // "News" shows as "By News".
                        Page_list_row row = new Page_list_row();
                        Log.i("bbb data s",""+searchResultList.size());
                        row.setId(searchResultList.get(i).getId().getVideoId());
                        row.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        row.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        row.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        row.setDate("By "+searchResultList.get(i).getSnippet().getChannelTitle());
                        Log.i("bbb value",row.getName()+" "+row.getDescription()+" "+row.getImage());
                        // Added to data in onPostExecute. The adapter is not told until
                        // completedRequest.
                        rows.add(row);
                        Log.i("bbb data si",""+data.size());
                    }
                    return searchResultList;
                }
            } catch (GoogleJsonResponseException e) {
                Log.i("bbb error:", "" + e.getStatusCode() + " : "
                        + e.getMessage());
            } catch (IOException e) {
                Log.i("bbbIO error: ", "" + e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // All caught failures reach this return, so the task still completes with null at
            // index 1 and completedRequest is still called.
            return null;
        }

    }


}
