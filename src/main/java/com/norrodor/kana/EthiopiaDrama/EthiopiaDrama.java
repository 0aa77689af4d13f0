/*
 * Hosts a drama section: a toolbar and navigation drawer over a tabbed ViewPager of eight drama
 * fragments, one of them DanaDrama. onCreateView ties the toolbar to the drawer and registers this
 * fragment as the drawer's item listener. It then fills the pager through ViewPagerAdapter, and
 * the tabs take their titles from that same adapter. A drawer selection does one of three things:
 * it swaps container_body for another section's fragment, shows a rating prompt, or opens an
 * external link. The drawer is closed afterwards in every case.
 */
package com.norrodor.kana.EthiopiaDrama;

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
import com.norrodor.kana.kanadramas.OldKanaDramas;

import im.delight.apprater.AppRater;

import java.util.ArrayList;
import java.util.List;

public class EthiopiaDrama extends Fragment implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept so that onNavigationItemSelected can find the drawer after onCreateView has returned.
     */
    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Set again in each navigation branch just before it begins a transaction.
     */
    private FragmentManager fragmentManager;
    public EthiopiaDrama() {
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The tday layout must provide toolbar, drawer_layout, nav_view, viewpager and tabs. A
        // missing id makes the next call on that view fail.
        View view = inflater.inflate(R.layout.tday,container,false);
        rootView = view;
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Kana Tv");
        DrawerLayout drawer = view.findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer. syncState then brings
        // the button in line with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = view.findViewById(R.id.nav_view);
        // Item taps in the drawer come back to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getHeaderView(0);
        viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = view.findViewById(R.id.tabs);
        // The tabs are built from the adapter's page count and its getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupViewPager(ViewPager viewPager) {
        // The pager's fragments go to this fragment's child fragment manager. FragmentPagerAdapter
        // tags them by position, so the order of the addFragment calls fixes both the tab order
        // and which saved fragment is restored at each position.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new Senselet(), "ሰንሰለት ድራማ");
        adapter.addFragment(new Betoch(), "ቤቶች ድራማ");
        adapter.addFragment(new Mogachoch(), "ሞጋቾች ድራማ");
        adapter.addFragment(new Zemen(), "ዘመን ድራማ");
        adapter.addFragment(new Welafen(), "ወላፈን ድራማ");
        adapter.addFragment(new Trta(), "ትርታ");
        adapter.addFragment(new Gorebetamoch(), "ጎረቤታሞቹ ድራማ");
        // DanaDrama is the eighth and last tab.
        adapter.addFragment(new DanaDrama(), "ዳና ድራማ");
        viewPager.setAdapter(adapter);
    }
    /**
     * Each section branch replaces whatever is in container_body, in the fragment manager this
     * fragment belongs to, with a new instance of that section. commit only schedules the
     * replacement, which runs after this method returns.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        int id = item.getItemId();

        if (id == R.id.tadagnu) {
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body, new Tadagnu());
            onPause();
            transaction.commit();
        } else if (id == R.id.kana) {
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body, new Tday());
            onPause();

            transaction.commit();

        } else if (id == R.id.feriya) {
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body,new Ferihe());
            onPause();
            transaction.commit();
        } else if (id == R.id.gdaj) {
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body,new Gdaj());
            onPause();
            transaction.commit();

        } else if (id == R.id.mistr) {
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body,new Mistr());
            onPause();
            transaction.commit();

        } else if (id == R.id.yefkrneger) {
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body,new yefqrneger());
            onPause();
            transaction.commit();
        }
        else if (id == R.id.yefkrweg) {
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body,new yefqrweg());
            onPause();
            transaction.commit();
        }
        else if (id == R.id.yereasmrkogna) {
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body,new YerasMrkogna());
            onPause();
            transaction.commit();
        }

        else if (id == R.id.preve) {
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body,new OldKanaDramas());
            onPause();
            transaction.commit();
        }
        else if (id == R.id.drama) {
            // Already on the drama section; nothing to replace.

        } else if (id == R.id.film) {
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body,new EthiopiaFilm());
            onPause();
            transaction.commit();
        }

        else if (id == R.id.lelochprogma) {
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body,new OtherPrograms());
            onPause();
            transaction.commit();
        } else if (id == R.id.nav_share) {
            // Both thresholds are set to 0 before show, so neither elapsed days nor a launch count
            // is required before the prompt.
            AppRater appRater= new AppRater(getActivity());
            appRater.setDaysBeforePrompt(0);
            appRater.setLaunchesBeforePrompt(0);
            appRater.setPhrases("Rate this app","በዚህ መተግበሪያ ደረጃ በመስጠት ብዙ ተጠቃሚዎች ጋር እንድንደርስ ሊያግዙን ይችላሉ","Rate now","Later","");
            // The prompt's rate action targets the store link held in StringStorage.
            appRater.setTargetUri(StringStorage.playStoreLink);
            appRater.show();

        } else if (id == R.id.nav_send) {
            // ACTION_VIEW hands the link to whichever app can handle it; startActivity throws
            // ActivityNotFoundException if none can.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StringStorage.telegramLink));
            startActivity(intent);
        }


        // Reached for every item, including the drama item that changes nothing. Returning true
        // marks the item as selected.
        DrawerLayout drawer = rootView.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Keeps fragments and titles in two lists that addFragment fills together, so one index gives
     * both a page and its tab title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragment = new ArrayList<>();
        private final List<String> title = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment is stored for the position. After
         * a restore, the stored fragment is shown instead of the instance held in mFragment.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragment.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the number of addFragment calls, so all pages must be added
            // before the adapter is set on the pager.
            return mFragment.size();
        }

        public void addFragment(Fragment fragment, String titles) {
            mFragment.add(fragment);
            title.add(titles);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }
    }


}
