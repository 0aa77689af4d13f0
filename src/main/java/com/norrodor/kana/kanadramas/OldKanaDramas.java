/*
 * Shows a screen with a drawer menu and a tabbed pager of seven drama pages, each a child fragment
 * switched by swiping or tapping a tab. onCreateView inflates the layout, wires the toolbar to the
 * drawer, and registers this fragment as the drawer's menu listener. It then fills the pager
 * through setupViewPager and links the tabs to it. Picking a drawer item either swaps a new screen
 * into the host's container_body or, for the share and send items, shows a rating prompt or opens
 * a link. Every pick then closes the drawer.
 */
package com.norrodor.kana.kanadramas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrodor.kana.EthiopiaDrama.EthiopiaDrama;
import com.norrodor.kana.Option.EthiopiaFilm;
import com.norrodor.kana.Option.Ferihe;
import com.norrodor.kana.Option.Gdaj;
import com.norrodor.kana.Option.Mistr;
import com.norrodor.kana.Option.Tadagnu;
import com.norrodor.kana.Option.YerasMrkogna;
import com.norrodor.kana.Option.yefqrneger;
import com.norrodor.kana.Option.yefqrweg;
import com.norrodor.kana.OtherPrograms.OtherPrograms;
import com.norrodor.kana.R;
import com.norrodor.kana.StringStorage;
import com.norrodor.kana.Tday;

import im.delight.apprater.AppRater;

import java.util.ArrayList;
import java.util.List;

public class OldKanaDramas extends Fragment implements NavigationView.OnNavigationItemSelectedListener{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set again from getFragmentManager in each navigation branch before it is used, so it always
     * refers to the host's manager, not the child manager that holds the tab pages.
     */
    private FragmentManager fragmentManager;
    /**
     * Kept so onNavigationItemSelected can find the drawer after onCreateView has returned.
     */
    private View rootView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.tday, container, false);
        rootView = view;

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Kana Tv");

        DrawerLayout drawer = view.findViewById(R.id.drawer_layout);
        // The toggle ties the drawer's open and close to the toolbar's navigation button.
        // syncState then makes the button's icon match whether the drawer is open now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = view.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getHeaderView(0);

        viewPager =view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout =view.findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per adapter page and takes each label from
        // getPageTitle. That is why it runs after setupViewPager has set the adapter.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages are held by this fragment's child fragment manager, not the activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of these calls fixes each tab's position: this page is tab 0 and the last call
        // is tab 6.
        adapter.addFragment(new graqegn(), "ግራ-ቀኝ");
        adapter.addFragment(new Medresha(), "መድረሻ");
        adapter.addFragment(new QalKidan(), "ቃል ኪዳን");
        adapter.addFragment(new ShnqurLboch(), "ሽንቁር ልቦች");
        adapter.addFragment(new YebeqelMenged(), "የበቀል መንገድ");
        adapter.addFragment(new YerasMrokogna(), "የራስ ምርኮኛ");
        adapter.addFragment(new Ygbagn(), "ይግባኝ");
        viewPager.setAdapter(adapter);
    }
    /**
     * Keeps two lists, pages and titles, that always have the same length, so one position picks
     * both a fragment and its tab label.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter{

        private final List<Fragment> mFragment = new ArrayList<>();
        private final List<String> title = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored at setup rather than a new one. A position outside 0 to
            // count-1 throws IndexOutOfBoundsException.
            return mFragment.get(position);
        }
        @Override
        public int getCount() {
            return  mFragment.size();
        }

        /**
         * Adds to both lists together, which keeps them the same length.
         */
        public void addFragment(Fragment fragment, String pagetitle){
            mFragment.add(fragment);
            title.add(pagetitle);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }
    }

    /**
     * Each screen branch replaces the contents of container_body in the host's fragment manager
     * with a new instance of that screen, calls this fragment's onPause, then commits. Ids that
     * match no branch still fall through to close the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
// Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.tadagnu) {

            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever fragments are in container_body, including this one if it
            // sits there, before adding the new screen.
            fragmentTransaction.replace(R.id.container_body, new Tadagnu());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.kana) {

            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Tday());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.feriya) {

            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Ferihe());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.gdaj) {

            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Gdaj());
            onPause();
            fragmentTransaction.commit();


        } else if (id == R.id.mistr) {


            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new Mistr());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.yefkrneger) {

            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new yefqrneger());
            onPause();
            fragmentTransaction.commit();


        } else if (id == R.id.yefkrweg) {

            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new yefqrweg());
            onPause();
            fragmentTransaction.commit();


        } else if (id == R.id.yereasmrkogna) {

            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new YerasMrkogna());
            onPause();
            fragmentTransaction.commit();


        } else if (id == R.id.preve) {

        } else if (id == R.id.drama) {

            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new EthiopiaDrama());
            onPause();
            fragmentTransaction.commit();



        } else if (id == R.id.film) {

            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new EthiopiaFilm());
            onPause();
            fragmentTransaction.commit();

        } else if (id == R.id.lelochprogma) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new OtherPrograms());
            onPause();
            fragmentTransaction.commit();


        } else if (id == R.id.nav_share) {
            // With both thresholds at zero, the prompt is not held back by days since install or
            // by launch count. Its buttons lead to the store link held in StringStorage.
            AppRater appRater = new AppRater(getActivity());
            appRater.setDaysBeforePrompt(0);
            appRater.setLaunchesBeforePrompt(0);
            appRater.setPhrases("Rate this app", "በዚህ መተግበሪያ ደረጃ በመስጠት ብዙ ተጠቃሚዎች ጋር እንድንደርስ ሊያግዙን ይችላሉ", "Rate now", "Later", "");
            appRater.setTargetUri(StringStorage.playStoreLink);
            appRater.show();


        } else if (id == R.id.nav_send) {
            // Opens the link with whatever app handles ACTION_VIEW. If no app can handle it,
            // startActivity throws ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StringStorage.telegramLink)));

        }

        // Every branch reaches here. Returning true marks the chosen item as selected in the
        // drawer.
        DrawerLayout drawer = rootView.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
