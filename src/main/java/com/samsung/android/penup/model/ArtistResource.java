/*
 * Holds one artist's profile as plain fields behind getters and setters. No method checks, copies
 * or derives a value, so an unset string reads as null and an unset count reads as 0, and a reader
 * cannot tell an unset count from a real zero.
 */
package com.samsung.android.penup.model;

/**
 * A PenUP artist (user) with the counts of the profile.
 */
public class ArtistResource extends Resource {
    private String mName;
    private String mDescription;
    private String mImageUrl;
    /**
     * The six counts are plain ints with no range check, so a setter stores a negative or stale
     * number exactly as given.
     */
    private int mPostCount;
    private int mRepostCount;
    private int mRepostedCount;
    private int mFavoritedCount;
    private int mFollowerCount;
    private int mFollowingCount;

    /**
     * Returns null until setName has been called.
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Kept as a string; nothing here checks that it is a well-formed URL.
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public int getPostCount() {
        return mPostCount;
    }

    public void setPostCount(int postCount) {
        mPostCount = postCount;
    }

    public int getRepostCount() {
        return mRepostCount;
    }

    public void setRepostCount(int repostCount) {
        mRepostCount = repostCount;
    }

    public int getRepostedCount() {
        return mRepostedCount;
    }

    public void setRepostedCount(int repostedCount) {
        mRepostedCount = repostedCount;
    }

    public int getFavoritedCount() {
        return mFavoritedCount;
    }

    public void setFavoritedCount(int favoritedCount) {
        mFavoritedCount = favoritedCount;
    }

    public int getFollowerCount() {
        return mFollowerCount;
    }

    public void setFollowerCount(int followerCount) {
        mFollowerCount = followerCount;
    }

    public int getFollowingCount() {
        return mFollowingCount;
    }

    public void setFollowingCount(int followingCount) {
        mFollowingCount = followingCount;
    }
}
