package com.samsung.android.penup.model;

/**
 * A collection of artworks. A collection just created carries only its ID and name.
 */
public class CollectionResource extends Resource {
    private String mName;
    private int mArtworkCount;
    private int mFollowerCount;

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

    public int getFollowerCount() {
        return mFollowerCount;
    }

    public void setFollowerCount(int followerCount) {
        mFollowerCount = followerCount;
    }
}
