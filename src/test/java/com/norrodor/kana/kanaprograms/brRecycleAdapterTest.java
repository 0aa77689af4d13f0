package com.norrodor.kana.kanaprograms;

import android.os.Looper;
import android.widget.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list adapter's filter.
 */
@RunWith(RobolectricTestRunner.class)
public class brRecycleAdapterTest {

    @Test
    public void filterKeepsTheRowsWhoseNameHoldsTheTextAndEmptyTextAll() throws Exception {
        List<Page_list_row> rows = new ArrayList<>();
        brRecycleAdapter adapter = null;
        for (String name : new String[]{"Kana Passport - Part 1", "Senselet Drama", "Yebekel Menged KANA TV"}) {
            Page_list_row row = new Page_list_row();
            row.setName(name);
            rows.add(row);
            if (adapter == null) {
                // Built on the first row, as the list screens build it before their pages arrive.
                adapter = new brRecycleAdapter(RuntimeEnvironment.getApplication(), rows);
            }
        }

        filter(adapter, "kana");
        assertEquals(Arrays.asList("Kana Passport - Part 1", "Yebekel Menged KANA TV"), names(rows));
        assertEquals(2, adapter.getItemCount());

        filter(adapter, "");
        assertEquals(Arrays.asList("Kana Passport - Part 1", "Senselet Drama", "Yebekel Menged KANA TV"), names(rows));
    }

    private static void filter(brRecycleAdapter adapter, String text) throws InterruptedException {
        final boolean[] done = {false};
        adapter.getFilter().filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> names(List<Page_list_row> rows) {
        List<String> names = new ArrayList<>();
        for (Page_list_row row : rows) {
            names.add(row.getName());
        }
        return names;
    }
}
