/*
 * Checks that a TAdapterRV built with its boolean argument true applies isFiltered even to an
 * empty query. Of "near" and "far", only the item isFiltered accepts stays, so the count is 1. In
 * RulesTest, AdapterSchedule shows every item for an empty query.
 */
package com.brasario.timeto.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.brasario.timeto.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** An adapter built with spatial filtering filters even an empty query. */
public class SpatialFilterTest extends AppTest {

    @Test
    public void spatialFilterAppliesToAnEmptyQuery() {
        TAdapterRV<String, RecyclerView.ViewHolder> adapter = new TAdapterRV<String, RecyclerView.ViewHolder>(
                new ArrayList<>(Arrays.asList("near", "far")), 0, true, null) {
            @Override
            protected boolean isFiltered(String item, String query) {
                return item.equals("near");
            }

            @Override
            void onBindViewHolderFinal(String item, RecyclerView.ViewHolder holder, int position) {
            }
        };
        adapter.filter("");
        assertEquals(1, adapter.getItemCount());
    }
}
