package com.ixnetix.sketches;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribevel.sketches.lite.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter$ViewHolder> {
    /**
     * Only the length is read; entries are never used when binding.
     */
    private String[] mDataset;
    RecyclerViewAdapter$ItemClickListener mClickListener; // Item clicked listener, may be null

    public RecyclerViewAdapter(String[] myDataset) {
        mDataset = myDataset;
    }

    @Override
    public RecyclerViewAdapter$ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.simple_list_item, parent, false);
        RecyclerViewAdapter$ViewHolder viewHolder = new RecyclerViewAdapter$ViewHolder(this, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter$ViewHolder holder, final int position) {
        // The first item shows the add icon, used to create a new sketch
        if(position == 0){
            // Both branches set the image and the visibility of mAdd and mShare because holders are
            // recycled. Otherwise a holder reused from position 0 would keep its add icon.
            holder.mView.setBackgroundColor(Color.WHITE);
            holder.mView.setImageDrawable(null);
            holder.mAdd.setVisibility(View.VISIBLE);
            holder.mShare.setVisibility(View.GONE);
        }else{
            holder.mView.setImageResource(R.drawable.android_help_inline_02);
            holder.mAdd.setVisibility(View.GONE);
            holder.mShare.setVisibility(View.VISIBLE);
        }
        // A fresh listener is made on every bind, so it reports the position just bound, including
        // position 0, whose share button is hidden.
        holder.mShare.setOnClickListener(new RecyclerViewAdapter$1(this, position));
    }


    @Override
    public int getItemCount() {
        // The array must be non-null. An empty array gives an empty grid.
        return mDataset.length;
    }
}
