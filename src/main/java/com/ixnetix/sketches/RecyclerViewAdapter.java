package com.ixnetix.sketches;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribevel.sketches.lite.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    /**
     * Only the length is read; entries are never used when binding.
     */
    private String[] mDataset;
    ItemClickListener mClickListener; // Item clicked listener, may be null

    public RecyclerViewAdapter(String[] myDataset) {
        mDataset = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.simple_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(this, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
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
        holder.mShare.setOnClickListener(new ShareClickListener(this, position));
    }


    @Override
    public int getItemCount() {
        // The array must be non-null. An empty array gives an empty grid.
        return mDataset.length;
    }

    /**
     * Optional callback. While the adapter's field is null, clicks only show a toast.
     */
    public interface ItemClickListener
    {

        /**
         * Called when an item view has been clicked.
         * 
         * @param view the clicked view
         * @param position the adapter position of the item
         */
       void onItemClick(View view, int position);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
        public ImageView mAdd;
        final RecyclerViewAdapter adapter;
        public ImageView mView;
        public Button mShare;
        public View root;

        @Override
        public void onClick(View view) {
            // The listener is optional; the toast below shows either way.
            if(adapter.mClickListener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) if the item changed before the
                // next layout.
                adapter.mClickListener.onItemClick(view, getAdapterPosition());
            }
            Toast.makeText(view.getContext(), "Click detected on draw :" + getAdapterPosition(), Toast.LENGTH_SHORT).show();
        }

        public ViewHolder(RecyclerViewAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            root = view;
            mView = (ImageView)root.findViewById(R.id.os_images);
            mAdd = (ImageView)root.findViewById(R.id.add);
            mShare = (Button)root.findViewById(R.id.os_button);
            // Only the image is clickable through this holder; the share button gets its own listener
            // at bind time.
            mView.setOnClickListener(this);
        }
    }

    /**
     * Share-button handler. It holds the position fixed at bind time, not the holder's current
     * position.
     */
    static class ShareClickListener implements View.OnClickListener {
        final RecyclerViewAdapter adapter;
        final int position;

        ShareClickListener(RecyclerViewAdapter adapter, int i) {
            this.adapter = adapter;
            position = i;
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "Openning share menu for drawing  :" + this.position, Toast.LENGTH_SHORT).show();
        }
    }
}
