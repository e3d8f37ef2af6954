/*
 * Activity that shows drawings in a RecyclerView grid with two spans, feeding RecyclerViewAdapter
 * a fixed array of five entries.
 */
package com.ixnetix.sketches;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bribevel.sketches.lite.R;

public class FileManager extends Activity {

    /* Creates the grid of drawings
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        // Span count 2, orientation 0 (horizontal), not reversed, so items fill two rows and
        // scroll sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, 0, false));
        // The adapter uses only the array's length, so five tiles appear and the first is the add
        // tile.
        String[] drawindData = {"bsdfgvdscdf   ", "bsdfgvdscdf   ", "ergfdsasdfg   ", "uyfghjgfdcvghjhgfcd   ", "rtyuiokjhvbn   "};
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(drawindData);
        recyclerView.setAdapter(adapter);
    }
}
