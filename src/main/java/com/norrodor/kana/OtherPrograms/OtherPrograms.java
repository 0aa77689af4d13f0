/*
 * Builds a screen with a toolbar, a navigation drawer and a tabbed pager of four program
 * fragments. onCreateView inflates the layout, links the drawer toggle to the toolbar, registers
 * this fragment as the drawer's item listener, fills the pager through setupViewPager and binds
 * the tab strip to it. Choosing a drawer item either swaps another section into container_body,
 * shows a rating prompt or opens an outside link, and every path then closes the drawer. rootView
 * is kept so the selection handler can find the drawer again.
 */
package com.norrodor.kana.OtherPrograms;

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
import com.norrodor.kana.R;
import com.norrodor.kana.StringStorage;
import com.norrodor.kana.Tday;
import com.norrodor.kana.kanadramas.OldKanaDramas;

import im.delight.apprater.AppRater;

import java.util.ArrayList;
import java.util.List;

public class OtherPrograms extends Fragment implements NavigationView.OnNavigationItemSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set in onCreateView and read in onNavigationItemSelected to find the drawer, so it is null
     * until the view has been created.
     */
    private View rootView;
    /**
     * Reassigned in each navigation branch from getFragmentManager, so it holds the manager this
     * fragment belongs to, not the child manager used by the pager.
     */
    private FragmentManager fragmentManager;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tday, container, false);
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("Kana Tv");
        final DrawerLayout drawer = rootView.findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; the two string resources
        // are the accessibility descriptions for the open and closed states.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar indicator match the drawer's current open or closed state, which the
        // toggle does not pick up by itself after being created.
        toggle.syncState();

        NavigationView navigationView = rootView.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getHeaderView(0);
        viewPager = rootView.findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager so the tab strip can build one tab per
        // page from the adapter's titles.
        setupViewPager(viewPager);
        tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);


        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The pages are managed by this fragment's child FragmentManager, so another section's
        // pager never finds them.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Insertion order sets the tab order: this fragment is page 0 and the first tab, and each
        // title lines up with its fragment by index.
        adapter.addFragment(new YebetesebChewata(), "የቤተሰብ ጨዋታ");
        adapter.addFragment(new EntewawekalenWey(), "እንተዋወቃለን ወይ");
        adapter.addFragment(new SeifuFantahun(), "ሰይፉ ፋንታሁን ");
        adapter.addFragment(new Titachn(), "ትዝታችን");
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each branch builds a new section instance and replaces whatever occupies container_body,
        // so reselecting the same item creates a fresh fragment every time.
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
        }
         else if (id == R.id.yefkrweg) {
                fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, new yefqrweg());
                onPause();
                fragmentTransaction.commit();
        }
        else if (id == R.id.yereasmrkogna) {
                fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, new YerasMrkogna());
                onPause();
                fragmentTransaction.commit();
        }else if (id == R.id.preve) {
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, new OldKanaDramas());
            onPause();
            fragmentTransaction.commit();
        }else if (id == R.id.drama) {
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
        }  else if (id == R.id.nav_share) {
            // Zero days and zero launches before the prompt let the rating dialog show as soon as
            // the item is chosen instead of waiting on usage counts.
            AppRater appRater= new AppRater(getActivity());
            appRater.setDaysBeforePrompt(0);
            appRater.setLaunchesBeforePrompt(0);
            appRater.setPhrases("Rate this app","በዚህ መተግበሪያ ደረጃ በመስጠት ብዙ ተጠቃሚዎች ጋር እንድንደርስ ሊያግዙን ይችላሉ","Rate now","Later","");
            // The rate button leads to the store link kept in StringStorage.
            appRater.setTargetUri(StringStorage.playStoreLink);
            appRater.show();

        } else if (id == R.id.nav_send) {
            // ACTION_VIEW on the parsed link lets the system pick an app that can open it; if no
            // app can, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StringStorage.telegramLink));
            startActivity(intent);
        }
        // The drawer is found again from rootView because only the view is kept, not the drawer
        // itself.
        DrawerLayout drawer =  rootView.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled, so the navigation view shows it as selected.
        return true;
    }
    /**
     * Holds the pages in two parallel lists, fragments and titles, which addFragment keeps the
     * same length so that one index serves both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragment = new ArrayList<>();
        private final List<String> title = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the stored instance instead of building a new one; FragmentPagerAdapter calls
         * this only when the child manager has no fragment for that position yet.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragment.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the list size, so any page added after setAdapter needs
            // notifyDataSetChanged before the pager shows it.
            return mFragment.size();
        }

        public void addFragment(Fragment fragment, String titles) {
            mFragment.add(fragment);
            title.add(titles);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An index past the last added page throws IndexOutOfBoundsException, but the pager
            // asks only for positions below getCount.
            return title.get(position);
        }
    }
}
