/*
 * Lists YouTube search results for one fixed title as a vertical list, loading one page of up to
 * 50 videos at a time. Each time the list is scrolled to its end, another page is requested. A tap
 * on a row opens YouTubeK with that row's video id. Each request runs as a ServiceTask that calls
 * back into the fragment in this order: prepareRequest before the work, goBackground and the
 * search on a worker thread, then on the UI thread the new rows are added to data and
 * completedRequest refreshes the adapter. Paging state is held in nextpagelist and istoken, which
 * the task reads and writes.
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

public class QalKidan extends Fragment implements ServerResponseListener{
    private RecyclerView recyclerView;
    private brRecycleAdapter adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private ProgressDialog mLoadingDialog = null;
    /**
     * Shared list of rows: the adapter shows it, the click listener reads ids from it, and each
     * task appends its page to it on the main thread.
     */
    private List<Page_list_row> data;
    /**
     * Page token from the latest response, or null when that response had no next page. Its first
     * value is never sent, because istoken is still false then.
     */
    private String nextpagelist="a";
    /**
     * Turns true once any page has returned items. Together with nextpagelist it decides whether
     * the next search sends a page token or stops.
     */
    private boolean istoken=false;
    private boolean flag;
    private static YouTube youtube;
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private static final String PROPERTIES_FILENAME = "youtube.properties";
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_main, container, false);
        // A new view starts with an empty list, so rows from an earlier view are not kept.
        data = new ArrayList<Page_list_row>();
        // A new view starts again from the first page.
        istoken = false;

        Home.showInterstitial();
        Home.loadInterstitial();



        recyclerView = v.findViewById(R.id.recycler_view);

        // One vertical span makes a plain vertical list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new brRecycleAdapter(getActivity(), data);

        recyclerView.setAdapter(adapter);

        // Load the next page once the list can't scroll further down.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false when the list can't move further down. This also
                // holds for a list shorter than the screen.
                boolean endscroll= !recyclerView.canScrollVertically(1);
               if(endscroll)
               {
                   loadNextPage();

               }


            }
        });
        brRecycleAdapter.OnItemClickListener listener=new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i=new Intent(getActivity(),YouTubeK.class);
                // The video id of the tapped row reaches YouTubeK under the extra key
                // "video_data".
                i.putExtra("video_data",data.get(position).getId());
                startActivity(i);

            }
        };
        adapter.setOnItemClickListener(listener);

        if ("ቃል ኪዳን".length() > 0) {
            // Request code 1 is the only code that runs a search, so this first task fetches page
            // one, with no page token because istoken is false.
            ServiceTask serviceTask = new ServiceTask(1,1);
            serviceTask.setmServerResponseListener(this);
            serviceTask.execute("ቃል ኪዳን");
        }

        return v;
    }

    /**
     * Example: page one returns 50 items and next token T, so istoken becomes true and
     * nextpagelist becomes T. This call then starts a task that sends T. After a last page whose
     * response has no next token, nextpagelist is null and this returns without starting a task.
     */
    void loadNextPage() {
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }

            if ("ቃል ኪዳን".length() > 0) {
                ServiceTask serviceTask = new ServiceTask(1,1);
                serviceTask.setmServerResponseListener(this);
                serviceTask.execute("ቃል ኪዳን");
            }

    }

    /**
     * Builds a single search for key on the shared transport and JSON factory and returns up to 50
     * raw results. It builds no rows and gives null on any error or when the response has no
     * items.
     */
    private List<SearchResult> loadVideos(String key) {
        try {
            Log.i("bbb","check this e");
            YouTube.Search.List search = new YouTube.Builder(ServiceTaskInterface.transport, ServiceTaskInterface.jsonFactory, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {

                }
            }).setApplicationName("Kana Tv").build().search().list("id,snippet");
            Log.i("bbb","check this out");
            search.setKey("YOUR_YOUTUBE_API_KEY");
            search.setQ(key);
            search.setType("video");
            search.setFields("items(id/kind,id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url)");
            search.setMaxResults((long) 50);
            List<SearchResult> searchResultList = search.execute().getItems();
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

    /**
     * Called on the UI thread once the background task has finished.
     *
     * @param args - An array list Objects (parameters) returned by the background task.
     */
    @Override
    public void completedRequest(Object... args) {
        // Runs on the UI thread from onPostExecute, after the task's rows have been added to data.
        if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
            mLoadingDialog.dismiss();
        }

        // args[0] is the request code that doInBackground placed first in its result array.
        Integer taskResultCode = (Integer) args[0];

        // The adapter is refreshed before the code check, so rows from a finished task appear even
        // if the check below throws.
        adapter.notifyDataSetChanged();

        if ((taskResultCode == null) || (taskResultCode == 0)) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }
    }


    @Override
    public void prepareRequest(Object... args) {

        // a variable to hold the integer value sent to the background task (ServiceTask)
        Integer requestCode = (Integer) args[0];
        if ((requestCode == null) || (requestCode == 0)) {
            throw new NullPointerException("Request Code's value is Invalid.");
        }

        String message = null;
        // Only request code 1 has a message; any other valid code leaves it null.
        if (requestCode == 1) {
            message = "Searching Videos";
        }

        if ((mLoadingDialog != null) && !(mLoadingDialog.isShowing())) {
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", message, true, true);
        }
    }

    @Override
    public void goBackground(Object... args) {
    }

    /**
     * Runs one search page. onPreExecute calls prepareRequest, doInBackground fetches and builds
     * rows off the main thread, and onPostExecute hands the rows and result array back on the main
     * thread. An AsyncTask instance can run only once, so each page needs a new task.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {
        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        /**
         * Decides in doInBackground which work to run; only 1 runs a search.
         */
        private int mRequestCode = 0;
        private String token;
        private int page;
        public ServiceTask(int requestCode, int page) {
            mRequestCode = requestCode;
            this.page=page;
        }

        public void setmServerResponseListener(ServerResponseListener serverResponseListener) {
            mServerResponseListener = serverResponseListener;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute uses the listener, so setmServerResponseListener must be called before
            // execute.
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... args) {
            if (args == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }
            // This runs on the worker thread. QalKidan's goBackground is empty.
            mServerResponseListener.goBackground();

            // The request code goes first, the search results second.
            Object[] json = new Object[2];
            // json[1] stays null when the request code isn't 1, and is null when loadVideos fails
            // or the page is empty.
            json[0] = mRequestCode;

            if (mRequestCode == 1) {
                json[1] =loadVideos((String)args[0]);
            }

            return json;
        }

            @Override
            protected void onPostExecute(Object[] taskData) {
                super.onPostExecute(taskData);
                // Rows are added here on the main thread, before completedRequest calls
                // notifyDataSetChanged, so the adapter sees them on refresh.
                data.addAll(rows);
                mServerResponseListener.completedRequest(taskData);
                setToken(token);

            }

        public void setToken(String token){
            this.token=token;
        }
        public String getToken(){
            return token;
        }
        /**
         * Fetches one page of up to 50 videos, newest first, and collects one row per result for
         * QalKidan's data. Errors are logged and swallowed and give null, so a failed page adds
         * nothing.
         */
        private List<SearchResult> loadVideos(String key) {

            try {
                Log.i("bbb","check this e");
                // Initialize the YouTube object.
                YouTube youtube = new YouTube.Builder(transport, jsonFactory,new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) throws IOException {

                    }
                }).setApplicationName("Kana Tv").build();
                Log.i("bbb","check this out");
                // Define the API request for retrieving search results.
                YouTube.Search.List search = youtube.search().list("id,snippet");

                search.setKey("YOUR_YOUTUBE_API_KEY");
                search.setQ(key);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                if(istoken) {
                    // After the first page, each request sends the saved token to get the page
                    // that follows.
                    search.setPageToken(nextpagelist);
                }
                // Restrict the search results to only include videos.
                search.setOrder("date");
                search.setType("video");
                search.setMaxResults((long) 50);                                                          //Maximum page size is 50

                // Call the API and Process what it returns
                SearchListResponse listResponse = search.execute();
                // The token is saved even when items is null, but istoken changes only when items
                // arrive.
                nextpagelist= listResponse.getNextPageToken();
                List<SearchResult> searchResultList = listResponse.getItems();

                if (searchResultList != null) {
                    Log.i("bbb esu", String.valueOf(listResponse.getNextPageToken()));
                    nextpagelist= listResponse.getNextPageToken();
                    istoken = true;
                    // One row per result: the video id, title, medium thumbnail URL, description,
                    // and "By " plus the channel title in the date field.
                    for(int i=0;i<searchResultList.size();i++)
                    {
                        Page_list_row page_list_row=new Page_list_row();
                        Log.i("bbb data s",""+searchResultList.size());
                        page_list_row.setId(searchResultList.get(i).getId().getVideoId());
                        page_list_row.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        page_list_row.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        page_list_row.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        page_list_row.setDate("By "+searchResultList.get(i).getSnippet().getChannelTitle());

                        Log.i("bbb value", page_list_row.getName()+" "+page_list_row.getDescription() +" "+page_list_row.getImage());
                        // Rows are appended in onPostExecute, on the UI thread. They show only after
                        // completedRequest notifies the adapter.
                        rows.add(page_list_row);
                        Log.i("bbb data si", ""+QalKidan.this.data.size());
                    }

                    // The raw list goes into json[1], while the built rows reach data through
                    // onPostExecute.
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
