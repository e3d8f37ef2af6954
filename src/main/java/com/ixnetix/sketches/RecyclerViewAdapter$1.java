package com.ixnetix.sketches;

import android.view.View;
import android.widget.Toast;

/**
 * Share-button handler. It holds the position fixed at bind time, not the holder's current
 * position.
 */
class RecyclerViewAdapter$1 implements View.OnClickListener {
    final RecyclerViewAdapter adapter;
    final int position;

    RecyclerViewAdapter$1(RecyclerViewAdapter adapter, int i) {
        this.adapter = adapter;
        position = i;
    }

    @Override
    public void onClick(View v) {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(v.getContext(), "Openning share menu for drawing  :" + this.position, 0).show();
    }
}
