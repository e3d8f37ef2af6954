package com.ixnetix.sketches;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribevel.sketches.lite.R;

public class RecyclerViewAdapter$ViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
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
        Toast.makeText(view.getContext(), "Click detected on draw :" + getAdapterPosition(), 0).show();
    }

    public RecyclerViewAdapter$ViewHolder(RecyclerViewAdapter adapter, View view) {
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
