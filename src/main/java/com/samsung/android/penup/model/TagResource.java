package com.samsung.android.penup.model;

/**
 * A tag and the number of artworks that carry it.
 */
public class TagResource extends Resource {
    private String mName;
    private int mArtworkCount;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getArtworkCount() {
        return mArtworkCount;
    }

    public void setArtworkCount(int artworkCount) {
        mArtworkCount = artworkCount;
    }
}
