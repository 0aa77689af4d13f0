/*
 * Starts the launcher against the YouTubeDataServer and prints its root, the toolbar title, every
 * tab with the selected one marked, every drawer menu title, and each row of the visible list as
 * name, date field and id, followed by the row count.
 */
package com.norrodor.kana;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.norrodor.kana.kanaprograms.Page_list_row;
import com.norrodor.kana.kanaprograms.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs Kana Tv in Robolectric with the YouTube stand-in and prints what the screen
 * shows. mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Screen.youtube leaves an already set youtube.root in place, so that root is the one
        // printed and used.
        Screen.youtube();
        System.out.println("YouTube root: " + System.getProperty("youtube.root"));
        Activity home = Screen.launch();
        System.out.println("Toolbar: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = home.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText()
                    + (tabs.getSelectedTabPosition() == i ? "  (selected)" : ""));
        }
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer: " + drawer.getItem(i).getTitle());
        }
        // n counts rows as they print; %2d pads the number to two places, so rows 1 to 9 line up
        // with later ones.
        int n = 0;
        for (Page_list_row row : Screen.rows(Screen.shownList(home))) {
            System.out.println(String.format("Row %2d: %s | %s | %s", ++n, row.getName(), row.getDate(), row.getId()));
        }
        System.out.println(n + " rows");
    }
}
