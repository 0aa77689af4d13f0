/*
 * A fragment with a navigation drawer that lists YouTube search results for one fixed query,
 * newest first, and opens YouTubeK with a row's video id when the row is tapped. onCreateView
 * wires up the drawer, the list and its adapter, and starts the first ServiceTask. After that,
 * each time scrolling stops at the bottom of the list, loadNextPage queues another task. Each task
 * searches on a worker thread and collects rows, then appends them to the shared data list in
 * onPostExecute and calls completedRequest, which refreshes the adapter. The fragment and its
 * tasks share the paging state in nextpagelist and istoken, and drawer items and the back key swap
 * other fragments into container_body.
 */
package com.norrodor.kana.Option;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.norrodor.kana.EthiopiaDrama.EthiopiaDrama;
import com.norrodor.kana.Home;
import com.norrodor.kana.LatentLoaderApplication;
import com.norrodor.kana.OtherPrograms.OtherPrograms;
import com.norrodor.kana.R;
import com.norrodor.kana.ServerResponseListener;
import com.norrodor.kana.StringStorage;
import com.norrodor.kana.Tday;
import com.norrodor.kana.YouTubeK;
import com.norrodor.kana.connections.ServiceTaskInterface;
import com.norrodor.kana.kanadramas.OldKanaDramas;
import com.norrodor.kana.kanaprograms.Page_list_row;
import com.norrodor.kana.kanaprograms.brRecycleAdapter;

import im.delight.apprater.AppRater;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the ServerResponseListener for every ServiceTask it starts, so the task's lifecycle
 * callbacks land back in this fragment.
 */
public class YerasMrkogna extends Fragment implements NavigationView.OnNavigationItemSelectedListener ,ServerResponseListener {
    /**
     * prepareRequest may show this dialog and completedRequest dismisses it; both check it for
     * null first.
     */
    private ProgressDialog mLoadingDialog=null;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;

    private static YouTube youtube;

    private FragmentManager fragmentManager;
    private RecyclerView recyclerView;
    /**
     * Owned by the fragment and shared by reference with the adapter. Rows are only appended to it
     * on the main thread, and item clicks index into it by adapter position.
     */
    private List<Page_list_row> data;
    private brRecycleAdapter adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private View v;
    private boolean flag;
    /**
     * Page token for the next search. It is only read once istoken is true, and by then the first
     * response has overwritten it; null then means the last page has been reached.
     */
    private String nextpagelist = "a";
    /**
     * Stays false until a response arrives with items, so until then searches are sent without a
     * page token.
     */
    private boolean istoken = false;
    private static final String PROPERTIES_FILENAME = "youtube.properties";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        v = inflater.inflate(R.layout.beatcatagorie,container,false);
        Toolbar toolbar =v.findViewById(R.id.toolbar);
        toolbar.setTitle("የራስ ምርኮኛ ");

        Home.showInterstitial();// for interpolited
        Home.loadInterstitial();// for interpolited

        DrawerLayout drawer = v.findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation button; syncState then sets the indicator to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = v.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        data =new ArrayList<>();
        recyclerView=v.findViewById(R.id.recycler_view);
        // One span in the vertical direction, so the staggered grid behaves as a plain vertical
        // list.
        staggeredGridLayoutManager=new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter gets the same data list instance, so rows appended later appear once
        // notifyDataSetChanged is called.
        adapter = new brRecycleAdapter(getActivity(),data) ;
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(


                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Load the next page once the list can't scroll further down.
                        if (!recyclerView.canScrollVertically(1) ) {


                            // This fires each time scrolling stops at the bottom, so several tasks
                            // can be queued before a page arrives. Tasks started with execute run
                            // one after another, so each later task reads the token the earlier
                            // one stored.
                            loadNextPage();



                        }


                    }




                }
        );

        brRecycleAdapter.OnItemClickListener listener =new brRecycleAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                Intent intent =new Intent(getActivity(),YouTubeK.class);
                // The position indexes data directly, which matches because the adapter displays
                // that same list.
                intent.putExtra("video_data",data.get(position).getId());
                startActivity(intent);
            }
        };
        adapter.setOnItemClickListener(listener);

        if("የራስ ምርኮኛ  ".length()>0){
            // The first search: istoken is still false, so loadVideos sends it without a page
            // token. The query string reaches doInBackground as arg0[0].
            ServiceTask task = new ServiceTask(1,1);

            task.setmServerResponseListener(this);

            task.execute("የራስ ምርኮኛ  ");
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();




        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP makes one press trigger once, not on both key down and
                // key up.
                if (event.getAction()==KeyEvent.ACTION_UP) {


                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // Back replaces this screen with Tday instead of popping a back stack.
                        // Returning true consumes the key so the activity does not also handle it.
                        fragmentTransaction.replace(R.id.container_body, new Tday());
                        onPause();
                        fragmentTransaction.commit();


                        return true;

                    }

                }
                return false;
            }
        });
    }



    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer item swaps a different fragment into container_body; yereasmrkogna is this
        // screen, so that branch does nothing.
        if (id == R.id.tadagnu) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Tadagnu());
            onPause();
            fragmentTransaction.commit();
        } else if (id == R.id.kana) {

            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Tday());
            onPause();
            fragmentTransaction.commit();


        }
        else if (id == R.id.feriya) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new Ferihe());
            onPause();
            fragmentTransaction.commit();
        }
        else if (id == R.id.gdaj) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new Gdaj());
            onPause();
            fragmentTransaction.commit();
        }
        else if (id == R.id.mistr) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new Mistr());
            onPause();
            fragmentTransaction.commit();
        }
        else if (id == R.id.yefkrneger) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new yefqrneger());
            onPause();
            fragmentTransaction.commit();
        }
        else if (id == R.id.yefkrweg) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new yefqrweg());
            onPause();
            fragmentTransaction.commit();
        }
        else if (id == R.id.yereasmrkogna) {

        }
        else if (id == R.id.preve) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new OldKanaDramas());
            onPause();
            fragmentTransaction.commit();
        }
        else if (id == R.id.drama) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new EthiopiaDrama());
            onPause();
            fragmentTransaction.commit();


        }
        else if (id == R.id.film) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new EthiopiaFilm());
            onPause();
            fragmentTransaction.commit();


        }
        else if (id == R.id.lelochprogma) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body,new OtherPrograms());
            onPause();
            fragmentTransaction.commit();


        }

        else if (id == R.id.nav_share) {
            // Zero days and zero launches before the prompt, so the rating dialog can appear as
            // soon as this item is tapped.
            AppRater appRater = new AppRater(getActivity());
            appRater.setDaysBeforePrompt(0);
            appRater.setLaunchesBeforePrompt(0);
            appRater.setPhrases("Rate this app","በዚህ መተግበሪያ ደረጃ በመስጠት ብዙ ተጠቃሚዎች ጋር እንድንደርስ ሊያግዙን ይችላሉ","Rate now","Later","");
            appRater.setTargetUri(StringStorage.playStoreLink);
            appRater.show();
        }  else if (id==R.id.nav_send){

            // Opens the link in whichever app handles ACTION_VIEW for that URI.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StringStorage.telegramLink)));

        }

        // The drawer closes for every item, including unhandled ids, and returning true marks the
        // item as selected.
        DrawerLayout drawer = v.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

    }




    /**
     * Starts another page search unless a response has already come back with no next token.
     */
    void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        if("የራስ ምርኮኛ  ".length()>0){

            ServiceTask task = new ServiceTask(1,1);

            task.setmServerResponseListener(this);

            task.execute("የራስ ምርኮኛ  ");
        }

    }



    @Override
    public void prepareRequest(Object... args) {

        Integer request = (Integer) args[0];
        // args[0] must be a non-zero request code; ServiceTask passes its mRequestCode, which is 1
        // for every task started here.
        if (request == null || request == 0) throw new NullPointerException("Request Code's value is Invalid.");
        String msg = null;

        switch (request){

            case 1:
                msg="Searching Videos";
                break;
        }
        if(mLoadingDialog!=null && !mLoadingDialog.isShowing())
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", msg, true, true);

    }

    @Override
    public void completedRequest(Object... args) {
        if(mLoadingDialog!=null && mLoadingDialog.isShowing()){

            mLoadingDialog.dismiss();
        }


        // args[0] is return_values[0] from doInBackground, the request code; args[1] holds the
        // result list or null.
        Integer request = (Integer) args[0];
        // Rows are added to data in onPostExecute, on the main thread. The adapter only learns
        // of them here, after the task ends, even when the search failed and
        // added nothing.
        adapter.notifyDataSetChanged();
        if (request == null || request == 0) throw new NullPointerException("Request Code's value is Invalid.");
        switch (request){

            case 1:

                break;

        }

    }

    @Override
    public void goBackground(Object... args) {

    }

    /**
     * Runs one search: onPreExecute and onPostExecute run on the main thread and doInBackground on
     * a worker. An AsyncTask instance can only be executed once, so each page needs a new task.
     */
    public class ServiceTask extends AsyncTask<Object,Void,Object[]> implements ServiceTaskInterface{
        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener=null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        private int mRequestCode=0;
        private int page;
        private String token;

        public ServiceTask(int RequestCode,int page) {
            this.page=page;
            this.mRequestCode=RequestCode;
        }

        public void setmServerResponseListener(ServerResponseListener mServerResponseListener) {
            this.mServerResponseListener = mServerResponseListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before any background work starts.
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... arg0) {

            // arg0 is the varargs from execute; element 0 must be the query String, because
            // loadVideos casts it.
            if (arg0==null) {throw new NullPointerException("Parameters to the async task can never be null");}

            // Called on the worker thread; this fragment's goBackground is empty.
            mServerResponseListener.goBackground();

            // Slot 0 holds the request code and slot 1 the search results, or null on no items or
            // an error. completedRequest receives this array.
            Object return_values[] = new Object[2];
            return_values[0]= mRequestCode;

            if(mRequestCode==1)
                return_values[1]=loadVideos((String) arg0[0]);

            return return_values;
        }

        @Override
        protected void onPostExecute(Object[] values) {
            super.onPostExecute(values);

            // The append happens before completedRequest so that its notifyDataSetChanged sees the
            // new rows. For example, with 50 results per page, data grows from 0 to 50 rows and
            // then from 50 to 100.
            data.addAll(rows);
            mServerResponseListener.completedRequest(values);
            setToken(this.token);


        }

        public void setToken(String token){this.token=token;}
        public String getToken(){
            return this.token;
        }

        /**
         * Runs one search page and collects one row per result for data. Returns the results, or
         * null when the response had no items or any error was thrown.
         */
        private List<SearchResult> loadVideos(String query) {
            try {
                Log.i("bbb", "check this e");
                // The request initializer does nothing; the "id,snippet" parts are exactly what
                // the row-building loop reads.
                YouTube.Search.List search = new YouTube.Builder(transport, jsonFactory, new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) throws IOException {
                    }
                }).setApplicationName("Kana Tv").build().search().list("id,snippet");
                Log.i("bbb", "check this out");
                search.setKey("YOUR_YOUTUBE_API_KEY");

                search.setQ(query);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // istoken only becomes true after a page with items, so the first search has no
                // page token.
                if (istoken){
                    search.setPageToken(nextpagelist);
                }

                // Restrict the search results to only include videos.

                search.setOrder("date");
                // Restricting results to videos is what lets getVideoId supply the id that the
                // click handler passes on.
                search.setType("video");

                // Up to 50 results per page, each becoming one row.
                search.setMaxResults((long) 50);

                // Call the API.
                SearchListResponse searchResponse = search.execute();
                // The token is stored before items are checked, so even a response without items
                // updates the paging state. A null token on the last page makes later loadNextPage
                // calls return early.
                nextpagelist=searchResponse.getNextPageToken();
                List<SearchResult> searchResultList = searchResponse.getItems();
                if (searchResultList != null) {
                    Log.i("bbb esu",String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist = searchResponse.getNextPageToken();
                    // Only a response with items switches paging on. If the first response has
                    // none, the next search again runs without a token.
                    istoken = true;
                    for (int i=0;i< searchResultList.size();i++){
                        Page_list_row row = new Page_list_row();
                        Log.i("bbb data s",""+searchResultList.size());
                        row.setId(searchResultList.get(i).getId().getVideoId());
                        row.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        // The row image is the medium thumbnail URL, and the date field holds "By
                        // " followed by the channel title rather than a date.
                        row.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        row.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        row.setDate("By " + searchResultList.get(i).getSnippet().getChannelTitle());
                        Log.i("bbb value",row.getName()+" "+ row.getDescription()+" "+row.getImage());
                        // Rows go into this task-local list rather than data because this code
                        // runs on the worker thread; data is only changed later in onPostExecute.
                        rows.add(row);
                        Log.i("bbb data si", "" + data.size());

                    }

                    return searchResultList;
                }
            } catch (GoogleJsonResponseException e) {
                // Errors are only logged and the method falls through to return null.
                // onPostExecute still runs and still appends any rows built before the exception,
                // so one page can add only part of its rows.
                Log.i("bbb error:" ,e.getStatusCode()+" : "+e.getMessage());
            } catch (IOException e) {
                Log.i("bbbIO error: " ,e.getCause()+" : "+e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return null;
        }



    }




}
