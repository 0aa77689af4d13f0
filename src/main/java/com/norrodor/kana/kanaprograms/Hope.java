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
import com.norrodor.kana.LatentLoaderApplication;
import com.norrodor.kana.R;
import com.norrodor.kana.ServerResponseListener;
import com.norrodor.kana.YouTubeK;
import com.norrodor.kana.connections.ServiceTaskInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lists YouTube search results in a single-column list and opens the player when a
 * row is tapped. It implements ServerResponseListener so its ServiceTask can report the start and
 * end of each request.
 */
public class Hope extends Fragment implements ServerResponseListener {


    /**
     * The adapter is given this same list, so rows that ServiceTask appends appear only after
     * completedRequest calls notifyDataSetChanged.
     */
    private List<Page_list_row> data;

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private brRecycleAdapter adapter;
    private ProgressDialog mLoadingDialog = null;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private boolean flag;


    private static YouTube youtube;
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;
    private static final String PROPERTIES_FILENAME = "youtube.properties";
    /**
     * The starting value is never sent, because istoken stays false until a response has returned
     * items.
     */
    private String nextpagelist ="a";
    /**
     * Once true, every later request continues from nextpagelist instead of starting again at the
     * first page.
     */
    private boolean istoken =false;

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.content_main, container, false);
        data = new ArrayList<>();
        // A new view starts again from the first page.
        istoken = false;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // One vertical span, so this is a plain vertical list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new brRecycleAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Load the next page once the list can't scroll further down
                if (!rv.canScrollVertically(1)) {

                    loadNextPage();

                }

            }



        });

        brRecycleAdapter.OnItemClickListener listener = new brRecycleAdapter.OnItemClickListener() {
            public void onItemClick(View view, int position) {
// Launch the player activity, pass the video id as extra

                Intent intent = new Intent(getActivity(), YouTubeK.class);


                // The position indexes the list the adapter shows, so it refers to the tapped row.
                intent.putExtra("video_data", data.get(position).getId());
                startActivity(intent);


            }


        };
        adapter.setOnItemClickListener(listener);


            // This first task runs with istoken false, so it fetches the first page.
            String searchterm =  "hope kana tv";
            if (searchterm.length() > 0) {
                ServiceTask task = new ServiceTask(1, 1);
                task.setmServerResponseListener(this);
                task.execute(searchterm);
            }



        return rootView;
    }
     /**
      * Starts another search with the same term. The task reads the fragment's istoken and
      * nextpagelist, so this appends the next page rather than repeating the first.
      */
     void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
         String searchterm =  "hope kana tv";
         if (searchterm.length() > 0) {
             ServiceTask task = new ServiceTask(1, 1);
             task.setmServerResponseListener(this);
             task.execute(searchterm);
         }
    }

    @Override
    public void prepareRequest( Object... params ) {
        // The request code must be non-null and non-zero; otherwise this throws before any dialog
        // is touched.
        Integer RequestCode = ( Integer ) params[ 0 ];
        if ( RequestCode == null || RequestCode == 0 ) {
            throw new NullPointerException(
                    "Request Code's value is Invalid." );
        }

        String message = null;
        if ( RequestCode == 1 ) {
            message = "Searching Videos";
        }

        if(mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = ProgressDialog.show( LatentLoaderApplication.getAppContext(), "Loading", message, true, true);
        }
    }

    @Override
    public void completedRequest( Object... params ) {
        if(mLoadingDialog != null) {
            if(mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }

        Integer RequestCode = ( Integer ) params[ 0 ];
        // The refresh runs before the request code is checked, so rows appended by the task appear
        // even if the code is rejected.
        adapter.notifyDataSetChanged();
        if ( RequestCode == null || RequestCode == 0 ) {
            throw new NullPointerException(
                    "Request Code's value is Invalid." );
        }

        if ( RequestCode == 1 ) {
        }
    }

    @Override
    public void goBackground( Object... params ) {



    }

    private List<SearchResult> loadVideos( String strQuery ) {
        try {
            Log.i("bbb","check this e");

            // This object is used to make YouTube Data API requests. The last
            // argument is required, but since we don't need anything
            // initialized when the HttpRequest is initialized, we override
            // the interface and provide a no-op function.
            youtube = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {}
            }).setApplicationName("kana").build();

            // Define the API request for retrieving search results.
            YouTube.Search.List search = youtube.search().list("id,snippet");
            Log.i("bbb","check this out");
            search.setKey("YOUR_API_KEY");

            // Set the query term to search for.
            search.setQ(strQuery);

            // Restrict the search results to only include videos.
            search.setType("video");

            // To increase efficiency, only retrieve the fields that the
            // application uses.
            search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");

            search.setMaxResults(50L);

            // Call the API.
            SearchListResponse searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();
            if (searchResultList != null) {
                Log.i("bbb",searchResultList.toString());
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
     * Runs one search off the main thread. params[0] is the query string. The result array holds
     * the request code in slot 0 and the result list, or null, in slot 1. Like any AsyncTask, an
     * instance can be executed only once.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]>
            implements ServiceTaskInterface {

        private final String TAG = this.getClass().getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode = 0;
        private String token;
        private int page;

        public ServiceTask( int RequestCode, int inpage ) {
            mRequestCode = RequestCode;
            page = inpage;
        }

        /**
         * Must be called before execute, because onPreExecute and doInBackground call the listener
         * without a null check.
         */
        public void setmServerResponseListener(
                ServerResponseListener ServerResponseListener ) {
            mServerResponseListener = ServerResponseListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mServerResponseListener.prepareRequest( mRequestCode );


        }

        @Override
        protected Object[] doInBackground( Object... params ) {
            if ( params == null ) {
                throw new NullPointerException(
                        "Parameters to the async task can never be null" );
            }

            mServerResponseListener.goBackground();

            Object[] objResponses = new Object[ 2 ];
            // completedRequest reads this slot and throws on null or 0.
            objResponses[ 0 ] = mRequestCode;

            // Code 1 is the only code that searches. Any other code returns with slot 1 null.
            if ( mRequestCode == 1 ) {




                objResponses[ 1 ] = loadVideos( ( String ) params[ 0 ] );

            }

            return objResponses;
        }

        @Override
        protected void onPostExecute( Object... objects ) {
            super.onPostExecute( objects );
            // The result array arrives here as the varargs array itself, so objects[0] is the
            // request code from doInBackground.
            data.addAll(rows);
            mServerResponseListener.completedRequest( objects );
            setToken(token);

        }
        public void setToken(String token) {
            this.token = token;

        }

        public String getToken()
        {
            return token;

        }

        /**
         * Fetches up to 50 videos, newest first, collects one row per result for data, and saves the
         * next-page token. Returns the results, or null on any failure.
         */
        private List<SearchResult> loadVideos( String strQuery ) {
            try {
                Log.i("bbb","check this e");

                // This object is used to make YouTube Data API requests. The last
                // argument is required, but since we don't need anything
                // initialized when the HttpRequest is initialized, we override
                // the interface and provide a no-op function.
                youtube = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                    public void initialize(HttpRequest request) throws IOException {}
                }).setApplicationName("Kana Tv").build();

                // Define the API request for retrieving search results.
                YouTube.Search.List search = youtube.search().list("id,snippet");
                Log.i("bbb","check this out");
                search.setKey("YOUR_API_KEY");

                // Set the query term to search for.
                search.setQ(strQuery);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // Only requests after the first successful page send a token.
                if(istoken){
                    search.setPageToken(nextpagelist);
                }

                // Newest first, and restrict the search results to only include videos.
                search.setOrder("date");
                search.setType("video");

                // 50 is the largest page size the YouTube Data API allows.
                search.setMaxResults(50L);

                // Call the API.
                SearchListResponse searchResponse = search.execute();

                // Stored before the items are checked, so it reflects this response even when the
                // response has no items.
                nextpagelist = searchResponse.getNextPageToken();

                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {


                    Log.i("bbb esu",String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist = searchResponse.getNextPageToken();
                    istoken=true;

                    for(int i=0;i<searchResultList.size();i++){
                        Page_list_row obj = new Page_list_row();


                        Log.i("bbb data s", ""+searchResultList.size());
                        obj.setId(searchResultList.get(i).getId().getVideoId());
                        obj.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        obj.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        obj.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        // The channel name goes into the date field with a prefix, e.g. channel
                        // "Kana" gives "By Kana".
                        obj.setDate("By "+searchResultList.get(i).getSnippet().getChannelTitle());
                        Log.i("bbb value", obj.getName()+" "+obj.getDescription()+" "+obj.getImage());
                        // Rows are appended, never replaced, so pages build up in the order they
                        // were fetched.
                        rows.add(obj);
                        Log.i("bbb data si", ""+data.size());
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
            // Reached on any exception or when items are missing. Rows appended before a failure
            // stay in data.
            return null;
        }

    }

}
