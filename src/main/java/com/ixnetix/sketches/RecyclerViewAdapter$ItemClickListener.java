package com.ixnetix.sketches;

import android.view.View;

/**
 * Optional callback. While the adapter's field is null, clicks only show a toast.
 */
public interface RecyclerViewAdapter$ItemClickListener
{

    /**
     * Called when an item view has been clicked.
     * 
     * @param view the clicked view
     * @param position the adapter position of the item
     */
   void onItemClick(View view, int position);

}
