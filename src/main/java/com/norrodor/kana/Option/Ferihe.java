/*
 * Shows a scrolling list of YouTube search results for one fixed query, inside a fragment that has
 * its own toolbar and navigation drawer, and swaps in other fragments when a drawer item or Back
 * is chosen. onCreateView wires up the list, the adapter and the drawer, then starts a ServiceTask
 * for the first page. Reaching the bottom of the list starts another task. Each task fetches one
 * page on a worker thread and builds rows in its own list. On the main thread it appends them to
 * data and calls completedRequest, which redraws the adapter. The page token nextpagelist and the
 * flag istoken are shared by all tasks and decide which page the next request asks for.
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
 * Acts both as the screen and as the listener for its own drawer menu and for every ServiceTask it
 * starts, which reports back through prepareRequest, goBackground and completedRequest.
 */
public class Ferihe extends Fragment implements NavigationView.OnNavigationItemSelectedListener, ServerResponseListener{
    private FragmentManager fragmentManager;
    private View v;

    private static final String PROPERTIES_FILENAME = "youtube.properties";

    private static final long NUMBER_OF_VIDEOS_RETURNED = 25;

    private static YouTube youtube;

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private ProgressDialog mLoadingDialog = null;

    private boolean flag;
    private RecyclerView recyclerView;
    private brRecycleAdapter adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Built in onCreateView and given to the adapter; rows from each fetched page are appended
     * here, and item clicks index into it by adapter position.
     */
    private List<Page_list_row> data;
    /**
     * The starting value is never sent, because istoken stays false until the first response with
     * items. After that it holds the response's next-page token, and it becomes null once the last
     * page has been fetched.
     */
    private String nextpagelist="a";
    /**
     * Stays false until a response carries items. Once it is true, a null nextpagelist means there
     * are no more pages, which is the test in loadNextPage and loadVideos.
     */
    private boolean istoken= false;
    public Ferihe(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in v so that onNavigationItemSelected can find the drawer again after this method
        // returns.
        v = inflater.inflate(R.layout.beatcatagorie, container, false);
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle("ፈሪሀ");

        Home.showInterstitial();
        Home.loadInterstitial();


        DrawerLayout drawer = v.findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer button to the drawer; syncState makes the icon match whether
        // the drawer is open or closed right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = v.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        data = new ArrayList<>();


        recyclerView = v.findViewById(R.id.recycler_view);
        // With a single vertical span, the staggered grid lays items out as a plain one-column
        // list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new brRecycleAdapter(getActivity(), data);

        recyclerView.setAdapter(adapter);


        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the last row is fully visible. The check
                // runs on every scroll state change, not once per gesture, so each state change at
                // the bottom calls loadNextPage.
                if (!recyclerView.canScrollVertically(1)){
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        brRecycleAdapter.OnItemClickListener listener = new brRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intentt = new Intent(getActivity(), YouTubeK.class);
                // The position indexes data, so the row's video id is what the player activity
                // gets under the "video_data" extra.
                intentt.putExtra("video_data", data.get(position).getId());
                startActivity(intentt);
            }
        };

        adapter.setOnItemClickListener(listener);


        String query = "ፈሪሀ  kana tv ";
        // This check always passes for the non-empty literal above.
        if (query.length() > 0) {
            // Request code 1 selects the search branch in doInBackground and the "Searching
            // Videos" text in prepareRequest.
            ServiceTask serviceTask = new ServiceTask(1, 1);
            serviceTask.setmServerResponseListener(this);
            // The query becomes params[0] in doInBackground. The listener must be set before this
            // call, because onPreExecute calls it straight away.
            serviceTask.execute(query);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();


        // The root view only receives key events while it has focus, so it is made focusable in
        // touch mode and focused each time the fragment resumes.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // onKey fires for both the press and the release; acting only on ACTION_UP of Back
                // swaps the fragment once per press.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {

                    fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container_body, new Tday());
                    onPause();
                    fragmentTransaction.commit();



                    // Returning true consumes Back, so the activity does not also handle it; other
                    // keys return false and pass on.
                    return true;
                }
                return false;
            }
        } );
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        // Each menu id replaces container_body with its matching fragment. feriya is this screen,
        // so its branch does nothing, and ids that match no branch also only close the drawer.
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

        } else if (id==R.id.feriya){



        } else if (id==R.id.gdaj){
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Gdaj());
            onPause();
            fragmentTransaction.commit();

        } else if (id==R.id.mistr){
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Mistr());
            onPause();
            fragmentTransaction.commit();

        } else if (id==R.id.yefkrneger){
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new yefqrneger());
            onPause();
            fragmentTransaction.commit();

        } else if (id==R.id.yefkrweg){
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new yefqrweg());
            onPause();
            fragmentTransaction.commit();

        } else if (id==R.id.yereasmrkogna){
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new YerasMrkogna());
            onPause();
            fragmentTransaction.commit();

        } else if (id==R.id.preve){
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new OldKanaDramas());
            onPause();
            fragmentTransaction.commit();

        } else if (id==R.id.drama){
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new EthiopiaDrama());
            onPause();
            fragmentTransaction.commit();

        } else if (id==R.id.film){
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new EthiopiaFilm());
            onPause();
            fragmentTransaction.commit();

        } else if (id==R.id.lelochprogma){
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new OtherPrograms());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.nav_share) {
            // Setting both the day and launch thresholds to zero removes AppRater's waiting
            // period, so the rating prompt is offered on this tap.
            AppRater appRater = new AppRater(getActivity() );
            appRater.setDaysBeforePrompt(0);
            appRater.setLaunchesBeforePrompt(0);
            appRater.setPhrases("Rate this app", "በዚህ መተግበሪያ ደረጃ በመስጠት ብዙ ተጠቃሚዎች ጋር እንድንደርስ ሊያግዙን ይችላሉ", "Rate now","Later","");
            appRater.setTargetUri(StringStorage.playStoreLink);
            appRater.show();


        } else if (id==R.id.nav_send){
            // Opens the stored link with ACTION_VIEW, leaving it to the system to pick an app that
            // can show it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringStorage.telegramLink));
            startActivity(intent);

        }

        // Every branch, including feriya and unmatched ids, ends here: the drawer closes, and
        // returning true marks the item as handled.
        DrawerLayout drawer = v.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Before the first page, istoken is false, so a task always starts. For example, if the first
     * response carries a next token, the next call asks for that page; once a response carries no
     * token, nextpagelist is null and this returns.
     */
    void loadNextPage(){
        // No further pages after the last one.
        if (istoken && nextpagelist == null) {
            return;
        }
        String query = "ፈሪሀ  kana tv ";
        if (query.length() > 0) {
            ServiceTask serviceTask = new ServiceTask(1, 1);
            serviceTask.setmServerResponseListener(this);
            serviceTask.execute(query);
        }
    }


    @Override
    public void prepareRequest(Object... objects) {
        // objects[0] is the request code the task was built with; only code 1 gets loading text.
        Integer requestCode = (Integer) objects[0];
        String loadingText = null;

        // Zero is the task's default code, so this rejects a task whose code was never set, as
        // well as a null one.
        if (requestCode == null || requestCode==0)
            throw  new NullPointerException("Request Code's value is Invalid.");

        if (requestCode==1) {
            loadingText = "Searching Videos";
        }

        // A new dialog is only made when the field already refers to a dialog that is not showing;
        // completedRequest dismisses it if it is on screen.
        if(mLoadingDialog!=null && !mLoadingDialog.isShowing())
            mLoadingDialog = ProgressDialog.show(LatentLoaderApplication.getAppContext(), "Loading", loadingText, true, true);
    }

    /**
     * Called from doInBackground on the worker thread with no arguments; it does nothing here.
     */
    @Override
    public void goBackground(Object... objects) {

    }



    @Override
    public void completedRequest(Object... objects) {
        if(mLoadingDialog!=null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }

        // Only the request code in result[0] is read; the search results in result[1] are not
        // used, because the rows are already in data.
        Integer requestCode = (Integer) objects[0];

        // Redraws the rows that the task appended, and runs even when the search failed, since
        // any rows added before the error stay in the list.
        adapter.notifyDataSetChanged();

        if (requestCode == null || requestCode==0)
            throw  new NullPointerException("Request Code's value is Invalid.");
    }


    /**
     * AsyncTask which returns the result of the search videos feed on YouTube as a List of SearchResults.
     * This is done using the provided YouTube developer key and query, which together specify
     * which videos we want to display.
     */
    public class ServiceTask extends AsyncTask<Object, Void, Object[]> implements ServiceTaskInterface {
        private final String TAG = ServiceTask.class.getSimpleName();
        private ServerResponseListener mServerResponseListener = null;
        /** This page's rows, added to data on the main thread in onPostExecute. */
        private final List<Page_list_row> rows = new ArrayList<>();
        /**
         * Stays 0 unless the constructor sets it, and prepareRequest and completedRequest reject
         * 0.
         */
        private int mRequestCode = 0;
        private int page;
        private String token;

        public ServiceTask(int RequestCode, int page) {
            mRequestCode = RequestCode;
            this.page=page;
        }

        public void setmServerResponseListener(ServerResponseListener serverResponseListener) {
            mServerResponseListener = serverResponseListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so mServerResponseListener must
            // already be set or this throws a NullPointerException.
            mServerResponseListener.prepareRequest(mRequestCode);
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            if (params == null) {
                throw new NullPointerException("Parameters to the async task can never be null");
            }

            mServerResponseListener.goBackground();

            // Slot 0 carries the request code back to completedRequest. Slot 1 holds the search
            // items, or null on error, at the end of the list, or for any code other than 1.
            Object[] objects = new Object[2];
            objects[0] = mRequestCode;

            switch (mRequestCode) {
                case 1:
                    objects[1] = loadVideos((String) params[0]);
                    break;
            }

            return objects;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);


            // The rows are added before completedRequest runs, so that its notifyDataSetChanged
            // call already sees the new rows.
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
         * Returns the page's items on success. It returns null when there are no more pages, when
         * the response has no items, or when anything is thrown. Every error is caught and logged,
         * so the task always reaches onPostExecute.
         */
        private List<SearchResult> loadVideos(String key) {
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
                Log.i("bbb","check this out");
                // Asking for both "id" and "snippet" makes the video id, title, description,
                // thumbnails and channel title available for each row.
                YouTube.Search.List search = youtube.search().list("id,snippet");
                search.setKey("YOUR_YOUTUBE_API_KEY");
                search.setQ(key);
                // A task queued before the last page arrived has no page left to fetch.
                if (istoken && nextpagelist == null) {
                    return null;
                }
                // The first request sends no page token, so it gets the first page of results.
                if (istoken==true){
                    search.setPageToken(nextpagelist);
                }

                // Results come newest first and only as videos, 50 per page, which is the most the
                // search endpoint returns in one page.
                search.setOrder("date");
                search.setType("video");
                search.setMaxResults(50l);


                // A blocking network call on the worker thread. API errors arrive as
                // GoogleJsonResponseException and network failures as IOException.
                SearchListResponse searchResponse = search.execute();

                // Overwrites the token on every successful call, so the next loadNextPage()
                // continues from this response rather than from the page that was shown first.
                nextpagelist=searchResponse.getNextPageToken();

                List<SearchResult> searchResultList = searchResponse.getItems();

                // If the response has no items, istoken is left as it was and the method falls
                // through to return null.
                if (searchResultList != null) {
                    Log.i("bbb esu",String.valueOf(searchResponse.getNextPageToken()));
                    nextpagelist=searchResponse.getNextPageToken();
                    // From here on, each request sends nextpagelist as its page token.
                    istoken=true;

                    for(int i=0;i<searchResultList.size();i++){
                        Page_list_row page_list_row= new Page_list_row();
                        Log.i("bbb data s", ""+searchResultList.size());

                        // The video id is what a click later passes to the player. The row uses
                        // the medium thumbnail, and the channel title is shown with "By " in front
                        // of it.
                        page_list_row.setId(searchResultList.get(i).getId().getVideoId());
                        page_list_row.setName(searchResultList.get(i).getSnippet().getTitle().toString());
                        page_list_row.setImage(searchResultList.get(i).getSnippet().getThumbnails().getMedium().getUrl().toString());
                        page_list_row.setDescription(searchResultList.get(i).getSnippet().getDescription());
                        page_list_row.setDate("By "+ searchResultList.get(i).getSnippet().getChannelTitle());

                        Log.i("bbb value", page_list_row.getName()+" "+  page_list_row.getDescription()+" "+page_list_row.getImage()  );

                        // Rows reach the adapter's own list in onPostExecute, on the main thread;
                        // the adapter is told about them in completedRequest.
                        rows.add(page_list_row);

                        Log.i("bbb data si", ""+data.size());
                    }

                    return searchResultList;
                }

            } catch (GoogleJsonResponseException e) {
                // This clause must come before the IOException one, because
                // GoogleJsonResponseException is a subclass of IOException. It logs the HTTP
                // status the API returned.
                Log.i("bbb error:", e.getStatusCode() + " : " + e.getMessage());
            } catch (IOException e) {
                Log.i("bbbIO error: ", e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                // Catches anything else, such as a NullPointerException from a missing snippet
                // field. Rows built before the failure stay in rows and are still appended in
                // onPostExecute.
                t.printStackTrace();
            }

            // The null travels in result[1] to completedRequest, which does not read it.
            return null;
        }
    }

}
